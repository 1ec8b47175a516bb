/*
 * Holds one school week as a list of SchoolDay objects, each a WeekDay with its Lesson2 entries by
 * slot, and moves it to and from JSON. Subclasses fill the week from parsed markup through
 * loadData(Element), while setEmptyData builds a blank week and sizes the _arrSubj grid.
 * saveToJSON writes the concrete class name under "class_id" plus each day's ISO number and
 * lessons. loadFromJSON rebuilds the days in the same order, so a free slot comes back as null at
 * the same index.
 */
package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.WeekDay;

/**
 * One school week: a SchoolDay per weekday, each with its lessons by number (null for a free
 * slot). _arrSubj is the day-by-number grid the parsers fill before they build the days.
 */
public abstract class SchoolWeekBase extends FileCache {

    /**
     * An inner, non-static class, so each SchoolDay is created through a week instance, as
     * setEmptyData and loadFromJSON do.
     */
    public class SchoolDay {
        public WeekDay day;
        public ArrayList<Lesson2> lessons = new ArrayList<Lesson2>();

        /**
         * Throws for an index outside 0 to size minus one, and returns null for a free slot.
         */
        public Lesson2 getLesson(int i) {
            return lessons.get(i);
        }

        public int getLessonCount() {
            return lessons.size();
        }

        /**
         * A new array each call, null slots included, so changing it does not change the day.
         */
        public Lesson2[] getLessons() {
            return lessons.toArray(new Lesson2[lessons.size()]);
        }
    }

    public ArrayList<SchoolDay> _arrDays = new ArrayList<SchoolDay>();
    protected Object[][] _arrSubj;

    protected abstract void loadData(Element element);

    protected void loadData(String data) throws JSONException {
    }

    /**
     * A week without lessons: Monday to Saturday, all days empty.
     */
    public void setEmptyData() {
        _arrDays = new ArrayList<SchoolDay>();
        // Six rows of 20 slots, all null; the six days get no lessons here.
        _arrSubj = new Object[6][20];
        for (int i = 0; i < 6; i++) {
            SchoolDay d = new SchoolDay();
            // i + 1 turns the indexes 0 to 5 into ISO day numbers 1 to 6.
            d.day = WeekDay.fromIsoDay(i + 1);
            _arrDays.add(d);
        }
    }

    public int size() {
        return _arrDays.size();
    }

    public SchoolDay get(int i) {
        return _arrDays.get(i);
    }

    /**
     * Days are compared with ==, and the first match wins; a week with no such day gives null.
     */
    public SchoolDay getDay(WeekDay day) {
        for (SchoolDay d : _arrDays) {
            if (d != null && d.day == day)
                return d;
        }
        return null;
    }

    public JSONObject saveToJSON() {
        try {
            JSONObject main = new JSONObject();
            main.put("class_id", getClass().getCanonicalName());
            JSONArray days = new JSONArray();
            for (SchoolDay d : _arrDays) {
                JSONObject day = new JSONObject();
                // A day without a WeekDay is written without "day"; loadFromJSON then reads 0 and
                // leaves it null again.
                if (d.day != null)
                    day.put("day", d.day.getIsoDay());
                JSONArray lessons = new JSONArray();
                for (Lesson2 l : d.lessons)
                    lessons.put(l == null ? JSONObject.NULL : l.saveToJSON());
                day.put("lessons", lessons);
                days.put(day);
            }
            main.put("_arrDays", days);
            return main;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lessons are rebuilt by their own class_id. A null object throws, so a missing document is
     * not taken for an empty week.
     */
    public void loadFromJSON(JSONObject main) {
        JSONArray days = main.optJSONArray("_arrDays");
        // The list is replaced before the check, so a document without "_arrDays" leaves a week
        // with zero days.
        _arrDays = new ArrayList<SchoolDay>();
        if (days == null)
            return;
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            // An entry that is not an object still adds an empty SchoolDay, so later days keep
            // their indexes.
            SchoolDay d = new SchoolDay();
            if (day != null) {
                int iso = day.optInt("day", 0);
                // A day number of 0 or less, including a missing one, leaves d.day null.
                if (iso > 0)
                    d.day = WeekDay.fromIsoDay(iso);
                JSONArray lessons = day.optJSONArray("lessons");
                for (int j = 0; lessons != null && j < lessons.length(); j++) {
                    JSONObject o = lessons.optJSONObject(j);
                    d.lessons.add(o == null ? null : Lesson2.createFromJSON(o));
                }
            }
            _arrDays.add(d);
        }
    }
}
