/*
 * Keeps a subject's lesson history as a list of HistoryEntry and moves it to and from JSON.
 * createFromJSON builds the concrete subclass named under "class_id" by reflection and then fills
 * it through loadFromJSON, and saveToJSON writes that same name. Marks go through
 * Lesson.saveToJSON and loadFromJSON, and files through Attachment's JSON methods.
 */
package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;

/**
 * The lessons of one subject in a period: date, theme, homework, comment, files and marks per
 * lesson. Stored as JSON with "class_id".
 */
public abstract class SubjectHistoryBase extends FileCache {

    /**
     * attachments stays null when the stored entry had no "attachments" array, and grade stays
     * null when it had no "grade" object.
     */
    public class HistoryEntry {
        public String date = "";
        public String theme = "";
        public String homework = "";
        public String comment = "";
        public Attachment[] attachments;
        public Lesson grade;
    }

    public ArrayList<HistoryEntry> _arr = new ArrayList<HistoryEntry>();

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void loadData(Element body) {
    }

    public static SubjectHistoryBase createFromJSON(JSONObject o) {
        try {
            // Needs a public no-argument constructor and a subclass of this type. A missing
            // "class_id" or any other failure is caught below and gives null.
            SubjectHistoryBase h = (SubjectHistoryBase) Class.forName(o.getString("class_id")).getConstructor().newInstance();
            h.loadFromJSON(o);
            return h;
        } catch (Exception e) {
        }
        return null;
    }

    public void loadFromJSON(JSONObject main) {
        // Cleared first, so loading replaces the entries instead of adding to them.
        _arr.clear();
        JSONArray arr = main.optJSONArray("_arr");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so indexes in _arr can differ from the
            // JSON array.
            if (o == null)
                continue;
            HistoryEntry e = new HistoryEntry();
            e.date = o.optString("date");
            e.theme = o.optString("theme");
            e.homework = o.optString("homework");
            e.comment = o.optString("comment");
            JSONArray files = o.optJSONArray("attachments");
            if (files != null) {
                e.attachments = new Attachment[files.length()];
                for (int j = 0; j < files.length(); j++) {
                    JSONObject f = files.optJSONObject(j);
                    // A slot that is not an object becomes a blank Attachment, so the array length
                    // always matches the JSON array.
                    e.attachments[j] = f != null ? Attachment.createFromJSON(f) : new Attachment();
                }
            }
            JSONObject grade = o.optJSONObject("grade");
            if (grade != null) {
                e.grade = new Lesson();
                e.grade.loadFromJSON(grade);
            }
            _arr.add(e);
        }
    }

    public JSONObject saveToJSON() {
        try {
            JSONArray arr = new JSONArray();
            for (HistoryEntry e : _arr) {
                JSONObject o = new JSONObject();
                o.put("date", e.date);
                o.put("theme", e.theme);
                o.put("homework", e.homework);
                o.put("comment", e.comment);
                // A null array writes no key and so loads back as null, while an empty array stays
                // an empty array.
                if (e.attachments != null) {
                    JSONArray files = new JSONArray();
                    for (Attachment a : e.attachments)
                        files.put(a.saveToJSON());
                    o.put("attachments", files);
                }
                if (e.grade != null)
                    o.put("grade", e.grade.saveToJSON());
                arr.put(o);
            }
            JSONObject main = new JSONObject();
            main.put("class_id", getClass().getCanonicalName());
            main.put("_arr", arr);
            return main;
        } catch (Exception e) {
            return null;
        }
    }
}
