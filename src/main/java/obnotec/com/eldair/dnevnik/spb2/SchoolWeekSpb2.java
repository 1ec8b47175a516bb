/*
 * Turns a dnevnik2 JSON list of lessons into a week of SchoolDay rows, Monday to Saturday, each
 * with 20 numbered lesson slots. loadData(String) first groups the parsed lessons in the _arrSubj
 * grid by weekday and lesson number. It then rebuilds _arrDays from that grid, moving any extra
 * lesson that shares a slot into the first free slot of its day. The static loadData wraps this
 * parse, writes the result to the cache path and returns null on any failure.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.WeekDay;

public class SchoolWeekSpb2 extends SchoolWeekBase {
    @Override
    protected void loadData(Element doc) {
    }

    /**
     * Turns both a null reference and the literal text "null" (any case) into an empty string, so
     * a null field shows as empty.
     */
    private String getJsonString(String str) {
        if (str == null) {
            return "";
        }
        if (str.equalsIgnoreCase("null")) {
            return "";
        }
        return str;
    }

    /**
     * Keeps only hours and minutes, so a timestamp ending 14:05:00 gives "14:05"; an empty or
     * "null" value gives an empty string.
     */
    private String getTime(String str) {
        if (str == null || str.isEmpty() || str.equalsIgnoreCase("null")) {
            return "";
        }
        Date d = DateUtils.parseWithPattern(str, "dd.MM.yyyy HH:mm:ss");
        return DateUtils.formatWithPattern(d, "HH:mm");
    }

    /**
     * Загружает уроки расписания из строки с JSON в формате dnevnik2
     * @param json
     * @exception JSONException
     */
    @Override
    protected void loadData(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("items");

        Log.d("Dnevnik", "SchoolWeekSpb2.loadData - start");

        // These are temporary placeholders; they are cleared before the rebuild below, which adds
        // its own six days.
        _arrDays = new ArrayList<>(6);
        for (int i = 0; i < 7; i++) {
            _arrDays.add(new SchoolDay());
        }
        // One row per weekday from Monday to Saturday and one column per lesson number from 1 to
        // 20; each cell is either null or a list of the lessons that share that day and number.
        _arrSubj = new Object[6][20];

        Calendar tmpCalendar = Calendar.getInstance();
        for(int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject lessonJson = jsonArray.getJSONObject(i);
            tmpCalendar.setTime(DateUtils.parseWithPattern(lessonJson.getString("datetime_from"), "dd.MM.yyyy hh:mm:ss"));
            WeekDay d = WeekDay.fromCalendarDay(tmpCalendar.get(Calendar.DAY_OF_WEEK));
            Lesson2 l = new SubjectSpb2();
            // A missing number, subject_name, content_name, subject_id or time field throws
            // JSONException, which stops the whole week from loading.
            l._idx = lessonJson.getInt("number");
            l._name = getJsonString(lessonJson.getString("subject_name"));
            l._theme =  getJsonString(lessonJson.getString("content_name"));
            l._id = getJsonString(lessonJson.getString("subject_id"));
            l._timeStart = getTime(lessonJson.getString("datetime_from"));
            l._timeEnd = getTime(lessonJson.getString("datetime_to"));
            l._homework = "";
            //Логика для домашки
            JSONArray tasksArray = lessonJson.optJSONArray("tasks");
            if (tasksArray != null) {
                StringBuilder homework = new StringBuilder();
                for (int j = 0; j < tasksArray.length(); j++) {
                    // Only tasks of kind homework count, and their non-empty names are joined by
                    // newlines: homework "A", homework "" and a test "B" give just "A". A counted
                    // task's files are added even when its name is empty.
                    if (tasksArray.getJSONObject(j).getString("task_kind_code").equalsIgnoreCase("homework")) {
                        String hw = getJsonString(tasksArray.getJSONObject(j).getString("task_name"));
                        if (!hw.isEmpty()) {
                            if (homework.length() > 0) {
                                homework.append("\n");
                            }
                            homework.append(hw);
                        }
                        JSONArray attachmentsArray = tasksArray.getJSONObject(j).optJSONArray("files");
                        if (attachmentsArray != null) {
                            List<Attachment> attachments = new ArrayList<>();
                            // The files array is rebuilt for each task, so attachments from
                            // several homework tasks of the same lesson add up.
                            if (l._files != null) {
                                attachments = new ArrayList<>(Arrays.asList(l._files));
                            }
                            for (int k = 0; k < attachmentsArray.length(); k++) {
                                JSONObject attach = attachmentsArray.getJSONObject(k);
                                Attachment at = new Attachment();
                                at.fileName = attach.optString("file_name");
                                at.fileType = attach.optString("file_type");
                                at.uuid = attach.optString("uuid");
                                attachments.add(at);
                            }
                            l._files = attachments.toArray(new Attachment[0]);
                        }
                    }
                }
                l._attachment = l._files != null ? l._files.length > 0 : false;
                l._homework = homework.toString();
            }
            //Логика для оценок
            JSONArray estimatesArray = lessonJson.optJSONArray("estimates");
            if (estimatesArray != null) {
                // This Lesson only holds the grades; each estimate object is parsed by GradeSpb2.
                Lesson grades = new Lesson();
                for (int j = 0; j < estimatesArray.length(); j++) {
                    GradeSpb2 g = new GradeSpb2();
                    g.loadData(estimatesArray.getJSONObject(j));
                    grades.grades.add(g);
                }
                l._grade = grades;
            }

            // A Sunday lesson, or a lesson number below 1 or above 20, has no slot and is left out.
            if (d.getIsoDay() > 6 || l._idx < 1 || l._idx > 20) {
                continue;
            }
            // Cells are created only when first needed; lessons with the same day and number are
            // stacked in JSON order.
            if (_arrSubj[d.getIsoDay() - 1][l._idx - 1] == null) {
                _arrSubj[d.getIsoDay() - 1][l._idx - 1] = new ArrayList<Lesson2>();
            }
            ((ArrayList<Lesson2>) _arrSubj[d.getIsoDay() - 1][l._idx - 1]).add(l);
        }

        // Drops the placeholders and builds exactly six days, one from each grid row.
        _arrDays.clear();
        for (int i = 0; i < _arrSubj.length; i++) {
            SchoolDay sd = new SchoolDay();
            sd.day = WeekDay.fromIsoDay(i + 1);
            // First pass: each of the 20 slots gets the first lesson of its cell, or null, so the
            // day's list starts with 20 entries in lesson-number order.
            for(int j = 0; j < _arrSubj[i].length; j++)
            {
                ArrayList<Lesson2> lessons = (ArrayList<Lesson2>)_arrSubj[i][j];
                if(lessons != null)
                {
                    if (lessons.size() > 0) {
                        sd.lessons.add(lessons.get(0));
                    } else {
                        sd.lessons.add(null);
                    }
                } else {
                    sd.lessons.add(null);
                }
            }


            // Second pass: each further lesson in a cell goes to the first null slot, searching
            // from slot 0, or is appended at the end if none is free. Example: number 1 holds X
            // and Y, number 2 is empty and number 3 holds Z; the first pass gives X, null, Z, and
            // then Y fills the empty second slot.
            for(int j = 0; j < _arrSubj[i].length; j++)
            {
                ArrayList<Lesson2> lessons = (ArrayList<Lesson2>)_arrSubj[i][j];
                if(lessons != null)
                {
                    int k = 1;
                    while(k < lessons.size())
                    {
                        //ищем ячейку куда завести
                        int q = 0;
                        while (q < sd.lessons.size()) {
                            if (sd.lessons.get(q) == null) {
                                sd.lessons.set(q, lessons.get(k));
                                break;
                            }
                            q++;
                        }
                        if (q == sd.lessons.size()) {
                            sd.lessons.add(lessons.get(k));
                        }
                        k++;
                    }
                }
            }
            _arrDays.add(sd);
        }
    }

    /**
     * Загружает и сохраняет в кэш уроки расписания из строки с JSON в формате dnevnik2
     * @param json
     */
    public static SchoolWeekBase loadData(String json, String cache) {
        // Any exception, whether in parsing or saving, is printed and gives null. After a
        // successful parse _arrDays always holds six days, so the cache is written even for a week
        // with no lessons.
        SchoolWeekSpb2 week = new SchoolWeekSpb2();
        try {
            week.loadData(json);

            if (week._arrDays.size() > 0) {
                Log.d("SchoolWeek", "Save: " + cache);
                week.saveDocument(cache, week.saveToJSON());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return week;
    }

}
