/*
 * Single-week schedule built on Schedule. loadWeek assembles it from SchoolWeekBase weeks through
 * Schedule.buildFromWeeks and saves it under url only when some lesson exists. loadWeekOrNull
 * reads a saved week back and returns null when nothing usable loaded. copyTimesFrom fills each
 * lesson's start and end times from a source week, matched by lesson index.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.Schedule;
import obnotec.com.eldair.dnevnik.Lesson2;

public class SchoolWeek2 extends Schedule {
    public static SchoolWeek2 loadWeek(Context ctx, String url, SchoolWeekBase weeks[]) {
        SchoolWeek2 week = new SchoolWeek2();
        Schedule.buildFromWeeks(week, ctx, url, weeks);
        boolean saveIt = false;
        // The nested scan looks for any non-null lesson. break leaves only the inner loop, but
        // saveIt stays true once set, so the result is the same. A week holding only empty slots
        // is not saved and so leaves any earlier file for url untouched.
        if (week.days.size() > 0) {
            for (int i = 0; i < week.days.size(); i++)
                for (int j = 0; j < week.days.get(i).lessons.size(); j++) {
                    if (week.days.get(i).lessons.get(j) != null) {
                        saveIt = true;
                        break;
                    }
                }
            if (saveIt)
                week.save(ctx, url, false);

        }
        return week;
    }


    public static SchoolWeek2 loadWeekOrNull(Context ctx, String url, boolean noPastSchedule) {
        SchoolWeek2 week = new SchoolWeek2();
        // Null covers both a failed load and a week with no days, so callers need only one check.
        if (!week.load(ctx, url, noPastSchedule) || week.getDayCount() == 0)
            week = null;

        return week;
    }


    @Override
    public Schedule newInstance() {
        // Each day is copied through Day.clone and null slots are kept, so day positions in the
        // copy match the original.
        SchoolWeek2 copy = new SchoolWeek2();
        copy.days = new ArrayList<Day>();
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i) != null)
                copy.days.add(days.get(i).clone());
            else
                copy.days.add(null);
        }

        return copy;
    }

    @Override
    public Object clone() {
        // Delegates to newInstance, so clone makes the same per-day copy.
        return this.newInstance();
    }


    public void copyTimesFrom(SchoolWeekBase source) {
        //у нас одна неделя, придется копировать время пар лишь по таблице
        //для начала получим все времена, а потом присвоим их уже в существующее
        Hashtable<Integer, String> timesStart = new Hashtable<>();
        Hashtable<Integer, String> timesEnd = new Hashtable<>();
        // The first non-empty time seen for an index wins. Example: if index 2 has an empty start
        // on the first day and "10:00" on the second, "10:00" is taken and later days are ignored.
        if (source != null) {
            for (int i = 0; i < source._arrDays.size(); i++) {
                SchoolWeekBase.SchoolDay day = source._arrDays.get(i);
                for (int j = 0; j < day.lessons.size(); j++) {
                    Lesson2 lesson = (Subject) day.lessons.get(j);
                    if (lesson != null) {
                        if (!timesStart.containsKey(lesson._idx)) {
                            if (!lesson._timeStart.isEmpty())
                                timesStart.put(lesson._idx, lesson._timeStart);
                        }

                        if (!timesEnd.containsKey(lesson._idx)) {
                            if (!lesson._timeEnd.isEmpty())
                                timesEnd.put(lesson._idx, lesson._timeEnd);
                        }

                    }
                }
            }
        }

        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            for (int j = 0; j < day.lessons.size(); j++) {
                Lesson2 l = day.lessons.get(j);
                // With a null source nothing changes. Otherwise a lesson whose index has no time
                // in the source gets an empty string, which clears any time it had.
                if (l != null && source != null) {
                    if (timesStart.containsKey(l._idx))
                        l._timeStart = timesStart.get(l._idx);
                    else
                        l._timeStart = "";
                    if (timesEnd.containsKey(l._idx))
                        l._timeEnd = timesEnd.get(l._idx);
                    else
                        l._timeEnd = "";
                }
            }
        }
    }

}
