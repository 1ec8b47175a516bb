/*
 * Builds the history of one subject from the dnevnik2 JSON list of lessons. Each lesson whose
 * subject_name matches, ignoring case, becomes a HistoryEntry with its date, topic, homework,
 * attachments and grades. Items are read from last to first, so _arr holds them in the reverse of
 * the source order. The static loadData parses the list, writes the cache when any entry matched,
 * and returns null on any exception.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;

public class SubjectHistorySpb2 extends SubjectHistoryBase {

    /**
     * optString gives an empty string for a missing key, and the text "null" in any case is
     * blanked as well.
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        String result = jsonObject.optString(key);
        if (result.equalsIgnoreCase("null")) {
            return "";
        }
        return result;
    }

    private void loadData(String json, String subjectName) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("items");
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            JSONObject entry = jsonArray.getJSONObject(i);
            // A lesson without subject_name throws, which fails the whole load.
            if (!entry.getString("subject_name").equalsIgnoreCase(subjectName)) {
                continue;
            }
            HistoryEntry historyEntry = new HistoryEntry();

            historyEntry.date = getJsonString(entry, "datetime_from");
            Date d = DateUtils.parseWithPattern(historyEntry.date, "dd.MM.yyyy HH:mm:ss");
            // Keeps only the day, so a start ending 08:30:00 is cut down to its dd.MM.yyyy part.
            historyEntry.date = DateUtils.formatWithPattern(d, "dd.MM.yyyy");
            // Line breaks become spaces so the topic stays on one line.
            historyEntry.theme = getJsonString(entry, "content_name").replace("\r", " ").replace("\n", " ");
            JSONArray tasksArr = entry.optJSONArray("tasks");
            if (tasksArr != null) {
                for (int j = 0; j < tasksArr.length(); j++) {
                    JSONObject task = tasksArr.getJSONObject(j);
                    // Unlike the week view, every kind of task counts here. A newline goes before
                    // a name only once some text exists, so names A, empty and B give A, a blank
                    // line, then B.
                    if (!historyEntry.homework.isEmpty()) {
                        historyEntry.homework += "\n";
                    }
                    historyEntry.homework += getJsonString(task, "task_name");
                    // A task without "files" adds no attachments.
                    JSONArray attachmentsArray = tasksArr.getJSONObject(j).optJSONArray("files");
                    if (attachmentsArray != null) {
                        // Copies the attachments gathered so far, so files from later tasks are
                        // added to them rather than replacing them.
                        List<Attachment> attachments = new ArrayList<>();
                        if (historyEntry.attachments != null) {
                            attachments = new ArrayList<>(Arrays.asList(historyEntry.attachments));
                        }

                        for (int u = 0; u < attachmentsArray.length(); u++) {
                            JSONObject attach = attachmentsArray.getJSONObject(u);
                            Attachment at = new Attachment();
                            at.fileName = attach.optString("file_name");
                            at.fileType = attach.optString("file_type");
                            at.uuid = attach.optString("uuid");
                            attachments.add(at);
                        }
                        historyEntry.attachments = attachments.toArray(new Attachment[0]);
                    }
                }
            }
            JSONArray gradesArray = entry.optJSONArray("estimates");
            if (gradesArray != null) {
                // The grade container is created whenever an estimates array exists, even an empty
                // one.
                historyEntry.grade = new Lesson();

                for (int k = 0; k < gradesArray.length(); k++) {
                    JSONObject gra = gradesArray.getJSONObject(k);
                    GradeSpb2 g = new GradeSpb2();
                    g.loadData(gra);
                    historyEntry.grade.grades.add(g);
                }
            }
            this._arr.add(historyEntry);
        }
    }

    /**
     * Загружает данные для окна истории оценок по предмету
     * @param context
     * @param json
     * @param subjectName
     * @param cache
     * @return
     */
    public static SubjectHistorySpb2 loadData(Context context, String json, String subjectName, String cache) {
        SubjectHistorySpb2 result = null;
        try {
            result = new SubjectHistorySpb2();
            result.loadData(json, subjectName);
            if (result._arr.size() > 0) {
                result.saveDocument(context, cache, result.saveToJSON());
            }
        } catch (Exception ex) {
            return null;
        }
        return result;
    }
}
