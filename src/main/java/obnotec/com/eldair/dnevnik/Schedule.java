/*
 * Keeps a weekly timetable as a list of days, each a list of lesson slots in which null marks a
 * free slot. buildFromWeeks derives the timetable from several school weeks by giving each subject
 * its most frequent lesson number. load and save move it to and from an app file named by key,
 * with a separate file when my is true. initDays creates seven days for ISO days 1 to 7, and
 * getDay finds a day by weekday. Each of initDays, buildFromWeeks and load clears the shared days
 * list before refilling it.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import obnotec.com.eldair.Subject;
import obnotec.com.eldair.Subjects;
import obnotec.com.eldair.WeekDay;

public abstract class Schedule {
    /**
     * The position in lessons is the slot number, and null marks a free slot.
     */
    public class Day{
        public ArrayList<Lesson2> lessons = new ArrayList<>();
        public WeekDay weekday;

        @Override
        public Day clone(){
            Day o = new Day();
            o.weekday = weekday;
            o.lessons = new ArrayList<>();
            for(int i = 0; i < 20; i++)
                o.lessons.add(i, null);
            for(int i = 0; i < lessons.size(); i++)
                o.lessons.set(i, lessons.get(i));

            return o;
        }

        public Lesson2 getLesson(int i){
            // An index past the end gives null instead of throwing; a negative index still throws.
            if(lessons.size() <= i) return null;
            return lessons.get(i);
        }
        public int getLessonCount(){
            return lessons.size();
        }
        /**
         * Replaces a slot that already exists and returns the previous lesson; initDays(true)
         * provides the 20 slots this needs.
         */
        public Lesson2 setLesson(int i, Lesson2 subj){
            return lessons.set(i, subj);
        }

    }

    protected ArrayList<Day> days = new ArrayList<>();

    public int getDayCount(){
        return days.size();
    }

    public abstract Schedule newInstance();

    public void initDays(boolean addSub){
        days.clear();
        for(int i=1; i<=7; i++){
            Day day = new Day();
            day.weekday = WeekDay.fromIsoDay(i);
            if(addSub){
                for(int j=0; j<20; j++)
                    day.lessons.add(null);
            }
            days.add(day);

        }
    }
    /**
     * For each of the seven days, gathers that day's lessons from all weeks, gives each subject
     * one slot, and stores copies stripped of date, homework, theme, lesson link and grade.
     */
    public static void buildFromWeeks(Schedule schedule, Context ctx, String key, SchoolWeekBase[] weeks){
        schedule.days.clear();
        for(int d = 0; d < 7; d++){
            Day dday = schedule.new Day();
            dday.weekday = WeekDay.fromIsoDay(d + 1);

            //строит недельное расписание
            //собираем все предметы в hashtable (повторяющиеся названия идут с приставкой #1, #2 ...)

            LinkedHashMap<String, ArrayList<Lesson2>> hash = new LinkedHashMap<>();
            for(SchoolWeekBase w : weeks){
                // hh holds one week's lessons for this day. A name seen again on the same day gets
                // a suffix, so the second Math becomes "Math#1" and the third "Math#2". The same
                // key in another week means the same repeat of that subject, so those lists are
                // merged into hash.
                LinkedHashMap<String, ArrayList<Lesson2>> hh = new LinkedHashMap<>();
                if(w.size() <= d) continue;
                SchoolWeekBase.SchoolDay day = w.get(d);
                if(day == null) continue;

                for(int i = 0; i < 20; i++){
                    if(day.getLessonCount() <= i || day.getLesson(i) == null) continue;
                    // Cloned so that clearing the per-date fields below leaves the lesson stored
                    // in the week untouched.
                    Lesson2 l = day.getLesson(i).clone_2();
                    if(l == null) continue;
                    String sname = l.getName();
                    if(hh.containsKey(sname)){
                        int k = 1;
                        while(hh.containsKey(sname + "#" + String.valueOf(k)))
                            k++;
                        sname = sname + "#" + String.valueOf(k);
                    }

                    l._date = "";
                    l._homework = "";
                    l._theme = "";
                    l._lessonUrl = "";
                    l._grade = new Lesson();
                    hh.put(sname, new ArrayList<>());
                    hh.get(sname).add(l);
                }

                for(String s : hh.keySet()){
                    if(!hash.containsKey(s))
                        hash.put(s, hh.get(s));
                    else
                        hash.get(s).addAll(hh.get(s));
                }
            }

            Hashtable<Integer, String> lessonsTab = new Hashtable<>();

            //для каждого предмета берем самый частый индекс урока, занятые индексы сдвигаем дальше
            int maxi = 0;
            boolean null_start = false;
            // Counts how often each lesson number occurs for a subject. Example: Math at index 2
            // in two weeks and index 3 in one gives {2:2, 3:1}, so Math wants slot 2. On a tie the
            // number met first wins, because only a strictly greater count replaces it.
            for(Map.Entry<String, ArrayList<Lesson2>> p : hash.entrySet()){
                LinkedHashMap<Integer, Integer> idxs = new LinkedHashMap<>();
                for(Lesson2 l : p.getValue()){
                    if(!idxs.containsKey(l._idx)){
                        idxs.put(l._idx, 1);
                        continue;
                    }
                    int c = idxs.get(l._idx);
                    idxs.put(l._idx, c + 1);
                }

                int max_c = 0;
                // Index -1 (no lesson number) is not counted; if every lesson of a subject had it,
                // max_i stays -1 and the subject gets no slot.
                int max_i = -1;
                for(int i : idxs.keySet()){
                    if(i >= 0 && idxs.get(i) > max_c){
                        max_i = i;
                        max_c = idxs.get(i);
                    }
                }
                if(max_i < 0) continue;

                // If an earlier subject in hash order already took the slot, this one moves to the
                // next free slot, e.g. from 2 to 3. maxi tracks the highest slot used and
                // null_start whether slot 0 is used.
                int currentIdx = max_i;

                while(lessonsTab.containsKey(currentIdx)) currentIdx++;
                lessonsTab.put(currentIdx, p.getKey());
                if(currentIdx > maxi) maxi = currentIdx;
                if(currentIdx == 0) null_start = true;
            }

            Set<Map.Entry<Integer, String>> set = SynchronizedSets.synchronizedEntries(lessonsTab);
            Iterator<Map.Entry<Integer, String>> iterator = set.iterator();

            // Covers slots 0..maxi; slots that no subject took stay null and become free slots in
            // the day.
            Lesson2[] tab1 = new Lesson2[maxi + 1];
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                int k = entry.getKey();
                //если нет урока с индексом 0, индексы сдвигаются на 1
                if(!null_start) k--;
                // The first lesson collected for the subject, from the earliest week that had it,
                // stands for it. Its _idx is the slot before any shift, so after a shift slot 1
                // sits at position 0 but keeps _idx 1, and the last array element stays null.
                Lesson2 s = hash.get(entry.getValue()).get(0);
                s._idx = entry.getKey();
                tab1[k] = s;
            }

            dday.lessons.addAll(Arrays.asList(tab1));
            schedule.days.add(dday);
        }

        //второй проход пока ничего не добавляет в расписание
        for(int d = 0; d < 7; d++){
            int i = 0;
            Day dday = schedule.new Day();
            dday.weekday = WeekDay.fromIsoDay(d + 1);

            for(i = 0; i < 20; i++){
                Hashtable<String, Integer> acc = new Hashtable<>();
                Hashtable<String, String> accLessonName = new Hashtable<>();
                for(SchoolWeekBase w : weeks){
                }
            }
        }
    }


    private String fileName(String key, boolean my){
        if(my)
            return String.format("schedule_%s_my.dat", key);
        else
            return String.format("schedule_%s.dat", key);
    }

    /**
     * Fills days from the file written by save. It prints the stack trace and returns false if the
     * file cannot be opened or read; days was cleared first, so after a failure it is empty or
     * holds only the days read so far.
     */
    protected boolean load(Context ctx, String key, boolean my){
        days.clear();
        try {
            new Subjects();
            FileInputStream fis = ctx.openFileInput(fileName(key, my));
            BufferedReader rdr = new BufferedReader(new InputStreamReader(fis));
            int lineNo = -1;
            int len = 0;
            Day day = new Day();
            day.weekday = WeekDay.fromIsoDay(1);
            int j = 1;
            String ver = "1";
            // Format: an optional first line ver:N (version 1 when absent), then one line per slot
            // as name;url;index;times. In version 2 a *** line closes the day; in version 1 a day
            // closes after every eight slot lines. Empty lines are skipped.
            do {
                String line = rdr.readLine();
                lineNo++;
                if (line != null && !line.isEmpty()) {
                    if(lineNo == 0 && line.startsWith("ver:")){
                        ver = line.substring(4);
                        continue;
                    }
                    if(ver.equalsIgnoreCase("2") && line.equalsIgnoreCase("***")){
                        // Lines after the last *** go into a day that is never added.
                        days.add(day);
                        day = new Day();
                        day.weekday = WeekDay.fromIsoDay(j + 1);
                        j++;
                        len = 0;
                        continue;
                    }

                    // String.split drops trailing empty parts, so the ";" that save writes for a
                    // free slot gives no parts and adds a null slot, and "Math;u;2;" gives three
                    // parts and no times. A line with only a name also gives a null slot.
                    String[] parts = line.split(";");
                    Lesson2 s = null;
                    if(parts.length == 2) {
                        s = new Subject();
                        s.putName(parts[0]);
                        s.putUrl(parts[1]);
                    }else if(parts.length > 2) {
                        s = new Subject();
                        s.putName(parts[0]);
                        s.putUrl(parts[1]);
                        try {
                            // A non-numeric index is ignored, and _idx keeps its initial value.
                            s._idx = Integer.parseInt(parts[2]);
                        }catch (Exception e){

                        }

                        if (parts.length >= 4)
                            s.setTimes(parts[3]);
                    }

                    day.lessons.add(s);

                    if(ver.equalsIgnoreCase("1")){
                        // len counts the slots added before this one, so the day closes when the
                        // eighth slot is added.
                        if(len++ == 7) {
                            days.add(day);
                            day = new Day();
                            day.weekday = WeekDay.fromIsoDay(j + 1);
                            j++;
                            len = 0;
                        }
                    }else if(ver.equalsIgnoreCase("2")){
                        len++;
                    }
                }else if(line == null){
                    break;
                }
            }while (true);
            fis.close();

            return true;

        }catch (Exception e){
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Returns the first day whose weekday matches, or null, for example before days has been
     * filled.
     */
    public Day getDay(WeekDay wd){
        for (Day d : days) {
            if (d.weekday == wd)
                return d;
        }

        return null;
    }

    /**
     * Always writes version 2 in UTF-8, each day's slots followed by ***, replacing any earlier
     * file. A null lesson, or one with a null name or url, becomes ";" so that load restores it as
     * a free slot.
     */
    public void save(Context ctx, String key, boolean my){
        try {
            FileOutputStream fos = ctx.openFileOutput(fileName(key, my), Context.MODE_PRIVATE);
            StringBuffer buff = new StringBuffer("");
            buff.append("ver:"); buff.append("2"); buff.append("\n");
            for (Day d : days) {
                for (Lesson2 s : d.lessons) {
                    if (s == null || s.getName() == null || s.getUrl() == null) {
                        buff.append(";\n");
                        continue;
                    }
                    // Example: Math with url u, index 2 and times 08:30 to 09:15 gives
                    // "Math;u;2;08:30 - 09:15"; with no times the line ends in "2;".
                    buff.append(String.format("%s;%s", s.getName(), s.getUrl())).append(";").append(String.valueOf(s._idx)).append(";").append(s.getTimes() != null ? s.getTimes() : ";").append("\n");
                }

                buff.append("***\n");
            }

            fos.write(buff.toString().getBytes("utf-8"));
            fos.flush();
            fos.close();
        }catch (Exception e){

        }
    }
}
