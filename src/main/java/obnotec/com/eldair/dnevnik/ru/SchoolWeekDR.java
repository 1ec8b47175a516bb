/*
 * Builds a week timetable of lessons, with grades and homework, from either an HTML diary page or
 * a JSON document with a "Days" array. Both parsers first fill _arrSubj, a 6 by 20 grid of lesson
 * lists indexed by weekday (Monday to Saturday) and lesson slot. Then they flatten it into
 * _arrDays, with one SchoolDay per grid row. The static loadData factories parse and save the
 * result as JSON under cacheName, and loadFromCache rebuilds a week from that JSON.
 */
package obnotec.com.eldair.dnevnik.ru;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.WeekDay;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

public class SchoolWeekDR extends SchoolWeekBase {
    /**
     * Private, so instances come only from the static factories.
     */
    private SchoolWeekDR(){

    }

    @Override
    protected void loadData(Element be1){
        Log.d("Dnevnik", "SchoolWeekDR.loadData - start");
        // These seven placeholder days are discarded at the end, when _arrDays is rebuilt from the
        // grid.
        _arrDays = new ArrayList<SchoolDay>(6);
        for (int i=0; i < 7; i++) {
            SchoolDay d = new SchoolDay();
            _arrDays.add(d);
        }

        // Grid row r holds ISO weekday r + 1; columns 0 to 19 are lesson slots, and each cell is
        // null or an ArrayList of SubjectDR.
        _arrSubj = new Object[6][20];
        Iterator panels = be1.select("div.panel").iterator();
        while (panels.hasNext()){
            Element el = (Element) panels.next();
            String dd =  el.select("h3").first().text();
            int idx = dd.indexOf(",");
            String next = dd.substring(0, idx);
            WeekDay wd = WeekDay.fromDisplayName(next);
            // Only six rows exist, so a weekday numbered above 6 is skipped before it can index
            // the grid.
            if (wd.getIsoDay() > 6) continue;

            Element el3 = el.select("table.marks").first();
            if (el3 == null) continue;

            Hashtable<Integer, ArrayList<SubjectDR>> htSub = new Hashtable<>();
            boolean startNumerateFromZero = false;

            Iterator it3 = el3.select("tr").iterator();
            while(it3.hasNext()){
                // Row cells used: 0 holds the subject link and lesson number, 1 the first grade, 2
                // further grades, 4 the homework.
                Elements subjects = ((Element) it3.next()).children();
                Lesson2 subj = new SubjectDR();

                Element h = subjects.get(0).select("a").first();
                subj.putName(h.text());
                subj.putUrl(h.attr("href"));
                subj.putLessonUrl(h.attr("href"));

                int start = 0;
                // The lesson number is the text of div.light before its first space, e.g. "3 x"
                // gives 3. Text that is empty, does not start with a digit, or has no space
                // (substring then throws) gives -1.
                String h3 = subjects.get(0).select("div.light").first().text();
                if (h3.isEmpty() || !Character.isDigit(h3.charAt(0)))
                    start = -1;
                else {
                    try {
                        int idx1 = h3.indexOf(" ");
                        String s_start = h3.substring(0, idx1);
                        start = Integer.valueOf(s_start);
                    }
                    catch (Exception ex){
                        start = -1;
                    }
                }

                subj._idx = start;
                Lesson grades = new Lesson();
                grades.setSubject(subj.getName());
                int count1 = subjects.get(1).children().size();
                // Only the first child of cell 1 is read as a grade; its title attribute becomes
                // the grade comment.
                if (count1 > 0){
                    Grade g = new Grade();
                    g.mark = subjects.get(1).children().get(0).text();
                    g.comment = subjects.get(1).children().get(0).attr("title");
                    grades.grades.add(g);
                }

                for (int i=0; i < subjects.get(2).children().size(); i++){
                    Grade g = new Grade();
                    g.mark = subjects.get(2).children().get(i).text();

                    g.comment = subjects.get(2).children().get(i).attr("title");
                    grades.grades.add(g);
                }

                subj._grade = grades;

                int count2 = subjects.get(3).children().size();
                int count3 = subjects.get(4).children().size();

                // The first link in the homework cell gives the homework text;
                // span.additional-homework-file sets the attachment flag.
                if (count3 > 0) {
                    h = subjects.get(4).select("a").first();
                    if (h != null)
                        subj._homework = h.text();

                    if (subjects.get(4).select("span.additional-homework-file").first() != null)
                        subj._attachment = true;
                }
                if (subj._idx == 0)
                    startNumerateFromZero = true;
                // Lessons with the same number are kept together, in page order.
                if (!htSub.containsKey(start))
                    htSub.put(start, new ArrayList<SubjectDR>());
                htSub.get(start).add((SubjectDR) subj);
            }

            // If any lesson on the day is numbered 0, numbers are used as slot indexes; otherwise
            // they shift down by one, so lesson 1 lands in slot 0. The shift only happens when no
            // key 0 exists, so tt never becomes -1. Lessons numbered -1 or 20 and above are never
            // copied.
            for (int i=0; i < 20; i++){
                if (htSub.containsKey(i)){
                    int tt;
                    if (startNumerateFromZero)
                        tt = i;
                    else
                        tt = i - 1;

                    if (_arrSubj[wd.getIsoDay()-1][tt] == null){
                        _arrSubj[wd.getIsoDay()-1][tt] = new ArrayList<SubjectDR>();
                    }

                    ((ArrayList<SubjectDR>)_arrSubj[wd.getIsoDay()-1][tt]).addAll(htSub.get(i));



                }
            }
        }

        // Drops the placeholders; the loop below adds exactly one SchoolDay per grid row.
        _arrDays.clear();

        // First pass: each slot gets the first lesson of its list, or null, so every day starts
        // with 20 entries. Second pass: extra lessons sharing a slot fill the earliest null, or
        // are appended when none is left. Example: slot 0 holds [A, B], slot 1 is empty and slot 2
        // holds [C]. The first pass gives [A, null, C, ...], and B then fills index 1.
        for (int i=0; i < _arrSubj.length; i++){
            SchoolDay schoolDay = new SchoolDay();
            schoolDay.day = WeekDay.fromIsoDay(i + 1);

            for (int j=0; j < _arrSubj[i].length; j++){
                ArrayList<SubjectDR> arr = (ArrayList<SubjectDR>) (_arrSubj[i][j]);
                if (arr != null && arr.size() > 0)
                    schoolDay.lessons.add(arr.get(0));
                else
                    schoolDay.lessons.add(null);
            }

            //fill from null gap with other subjects if they exists
            for (int j=0; j < _arrSubj[i].length; j++){
                ArrayList<SubjectDR> arr = (ArrayList<SubjectDR>) (_arrSubj[i][j]);
                if (arr != null){
                    for (int k1=1; k1 < arr.size(); k1++){
                        int k2 = 0;
                        for (k2=0; k2 < schoolDay.lessons.size(); k2++){
                            if (schoolDay.lessons.get(k2) == null) {
                                schoolDay.lessons.set(k2, arr.get(k1));
                                break;
                            }
                        }
                        if (k2 == schoolDay.lessons.size())
                            schoolDay.lessons.add(arr.get(k1));

                    }
                }
            }

            _arrDays.add(schoolDay);
        }
    }

    /**
     * JSON parse. The weekday comes from each day's "Date" through Calendar, and lessons are
     * placed by their position in "Schedule", not by their "Number".
     */
    protected void loadData(JSONObject doc, ValueResolver dg){
        Log.d("Dnevnik", "SchoolWeekDR.loadData - start");
        _arrDays = new ArrayList<SchoolDay>(6);
        for (int i=0; i < 7; i++) {
            SchoolDay d = new SchoolDay();
            _arrDays.add(d);
        }

        // Same grid shape as the HTML path: six weekdays by 20 slots.
        _arrSubj = new Object[6][20];
        JSONArray days = null;
        JSONArray schedule = null;
        try{
            days = doc.getJSONArray("Days");
        }
        catch (Exception e){
            return;
        }

        if (days == null) return;

        Calendar cal = Calendar.getInstance();
         for (int j=0; j < days.length(); j++){
            WeekDay wd;
            try{
                JSONObject day1 = days.getJSONObject(j);
                // The "T" between date and time is replaced with a space so the text matches the
                // parse pattern.
                cal.setTime(DateUtils.parseWithPattern(day1.getString("Date").replace("T", " "), "yyyy-MM-dd hh:mm:ss" ));
                wd = WeekDay.fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK));
                schedule = day1.getJSONArray("Schedule");
            }
            catch (Exception e){
                // A day whose date, weekday or Schedule cannot be read is skipped whole.
                continue;
            }

            // an error in one lesson skips the rest of that day's schedule
            try {
                for (int i=0; i  < schedule.length(); i++){
                    JSONObject els = null;

                    JSONObject subjects = schedule.getJSONObject(i);
                    els = subjects.optJSONObject("Subject");
                    // An entry without a Subject object is skipped, which leaves its column empty.
                    if (els == null)
                        continue;

                    Lesson2 subj = new SubjectDR();
                    subj.putName(subjects.getJSONObject("Subject").getString("Name"));

                    // The url holds LessonId and the lesson url holds the subject's Id.
                    subj.putUrl(subjects.getString("LessonId"));
                    subj.putLessonUrl(subjects.getJSONObject("Subject").getString("Id"));

                    String h = subjects.getString("HomeworksText");
                    // A JSON null for HomeworksText is treated as no homework.
                    if (subjects.isNull("HomeworksText"))
                        h = "";
                    subj._homework = h;
                    try {
                        if (h != null)
                            subj._homework = Html.fromHtml(h).toString();
                    } catch (Exception e) {
                    }

                    subj._theme = subjects.getString("Theme");
                    // A theme that reads as the literal text "null" is cleared before HTML markup
                    // is stripped.
                    if (subj._theme != null && subj._theme.equalsIgnoreCase("null"))
                        subj._theme = "";
                    try {
                        if (subj._theme != null)
                            subj._theme = Html.fromHtml(subj._theme).toString();
                    } catch (Exception e) {
                    }

                    subj._idx = Integer.parseInt(subjects.getString("Number"));


                    JSONArray marks = subjects.getJSONArray("Marks");

                    Lesson grades = new Lesson();
                    grades.date = DateUtils.formatDate(cal.getTime());
                    grades.subject = subj.getId();
                    // Each Marks entry may hold several Values; each value becomes one Grade, with
                    // MarkTypeText as its comment. getBoolean needs IsImportant to be present, and
                    // a missing key ends the day's schedule through the outer catch.
                    for (int i1 = 0; i1 < marks.length(); i1++) {
                        JSONObject s = marks.getJSONObject(i1);
                        String type = s.optString("MarkTypeText");
                        boolean important = s.getBoolean("IsImportant");
                        JSONArray next1 = s.getJSONArray("Values");
                        for (int i2 = 0; i2 < next1.length(); i2++) {
                            JSONObject s2 = next1.getJSONObject(i2);
                            Grade g2 = new Grade();
                            g2.comment = type;
                            g2.mark = s2.getString("Value");
                            grades.grades.add(g2);
                        }
                    }

                    // _grade is set only when at least one mark was read, so a lesson without
                    // marks keeps its earlier _grade.
                    if (grades.grades.size() > 0)
                        subj._grade = grades;


                    // Column i is the schedule position. A schedule longer than 20 entries, or a
                    // weekday above 6, indexes past the grid; the outer catch then ends that day's
                    // remaining lessons.
                    if (_arrSubj[wd.getIsoDay() - 1][i] == null) {
                        _arrSubj[wd.getIsoDay() - 1][i] = new ArrayList<SubjectDR>();
                    }

                    ((ArrayList<SubjectDR>) _arrSubj[wd.getIsoDay() - 1][i]).add((SubjectDR) subj);
                }
            }
            catch (Exception ex){

            }

        }


        _arrDays.clear();

        // Same two-pass flattening as the HTML path: the first lesson of each slot goes in place,
        // and extra lessons fill the earliest gaps or are appended.
        for (int i=0; i < _arrSubj.length; i++){
            SchoolDay schoolDay = new SchoolDay();
            schoolDay.day = WeekDay.fromIsoDay(i + 1);

            for (int j=0; j < _arrSubj[i].length; j++){
                ArrayList<SubjectDR> arr = (ArrayList<SubjectDR>) (_arrSubj[i][j]);
                if (arr != null && arr.size() > 0)
                    schoolDay.lessons.add(arr.get(0));
                else
                    schoolDay.lessons.add(null);
            }

            //fill from null gap with other subjects if they exists
            for (int j=0; j < _arrSubj[i].length; j++){
                ArrayList<SubjectDR> arr = (ArrayList<SubjectDR>) (_arrSubj[i][j]);
                if (arr != null){
                    for (int k1=1; k1 < arr.size(); k1++){
                        int k2 = 0;
                        for (k2=0; k2 < schoolDay.lessons.size(); k2++){
                            if (schoolDay.lessons.get(k2) == null) {
                                schoolDay.lessons.set(k2, arr.get(k1));
                                break;
                            }
                        }
                        if (k2 == schoolDay.lessons.size())
                            schoolDay.lessons.add(arr.get(k1));

                    }
                }
            }

            _arrDays.add(schoolDay);
        }
    }


    public void addBells(ValueResolver dg) {

    }

    /**
     * Reads div#diarydays. When it is absent, the method returns a week with setEmptyData applied
     * instead of null and saves nothing; otherwise each successful parse overwrites the cache.
     */
    public static SchoolWeekBase loadData(Context context, String docs, String cacheName){
        Element be1 = Parser.parse(docs, "http://petersburgedu.ru/dnevnik/").select("div#diarydays").first();
        if (be1 == null){
            SchoolWeekBase schoolWeek = new SchoolWeekDR();
            schoolWeek.setEmptyData();
            return schoolWeek;
        }


        SchoolWeekDR swd = new SchoolWeekDR();
        swd.loadData(be1);
        swd.saveDocument(context, cacheName, swd.saveToJSON());
        return swd;
    }

    /**
     * Requires a "Days" array; without one it returns an empty week, as the HTML factory does, and
     * saves nothing.
     */
    public static SchoolWeekBase loadData(Context context, JSONObject doc, ValueResolver dg, String cacheName){
        if (doc == null || doc.optJSONArray("Days") == null){
            SchoolWeekBase schoolWeek = new SchoolWeekDR();
            schoolWeek.setEmptyData();
            return schoolWeek;
        }


        SchoolWeekDR swd = new SchoolWeekDR();
        swd.loadData(doc, dg);
        swd.saveDocument(context, cacheName, swd.saveToJSON());
        return swd;
    }

    /**
     * Returns null when no cached JSON exists or reading it throws.
     */
    public static SchoolWeekBase loadFromCache(Context context, String cacheName){
        SchoolWeekDR swd = new SchoolWeekDR();
        try {
            JSONObject json = swd.loadJSONDocument(context, cacheName);
            if (json != null)
                swd.loadFromJSON(json);
            else
                return null;
        }
        catch(Exception ex){
            return null;
        }


        return swd;
    }
}
