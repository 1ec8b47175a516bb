package obnotec.com.eldair;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

/**
 * The news of one pupil: marks and homework that appeared since the last sync, oldest first, each
 * dated the day it was seen. The marks and homework already seen are kept beside the entries, so
 * a later sync with the same data adds nothing. Stored in the app's files as history_<pupil>.json.
 */
public class HistoryStore {

    public enum EntryType {Unknown, Ad, Date, Grade, Homework}

    public class HistoryRecord {
        public EntryType type = EntryType.Unknown;
        public String date = "";
        public String value = "";
    }

    public ArrayList entries = new ArrayList();
    /**
     * Holds the keys of every mark and homework already met. An entry is added only when its key
     * is new.
     */
    private final HashSet<String> seen = new HashSet<String>();

    private static File file(Context context, String pupilId) {
        return new File(context.getFilesDir(), "history_" + pupilId + ".json");
    }

    private static String today() {
        // A new formatter is built on each call, because a shared SimpleDateFormat is not
        // thread-safe. It uses the device's time zone.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    /** The stored news of the pupil, or null when none is stored yet. */
    public static HistoryStore open(Context context, String pupilId) {
        // When no document is loaded, this returns null rather than an empty store.
        JSONObject o = FileCache.loadJSONDocument(file(context, pupilId).getPath());
        if (o == null)
            return null;
        HistoryStore store = new HistoryStore();
        JSONArray arr = o.optJSONArray("entries");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject e = arr.optJSONObject(i);
            HistoryRecord r = store.new HistoryRecord();
            r.type = EntryType.valueOf(e.optString("type", "Unknown"));
            r.date = e.optString("date");
            r.value = e.optString("value");
            store.entries.add(r);
        }
        arr = o.optJSONArray("seen");
        for (int i = 0; arr != null && i < arr.length(); i++)
            store.seen.add(arr.optString(i));
        return store;
    }

    public void save(Context context, String pupilId) {
        try {
            JSONArray arr = new JSONArray();
            for (Object e : entries) {
                HistoryRecord r = (HistoryRecord) e;
                arr.put(new JSONObject().put("type", r.type.name()).put("date", r.date).put("value", r.value));
            }
            // The seen keys are saved as well. Without them, the next sync would add every mark
            // and homework again.
            JSONObject o = new JSONObject().put("entries", arr).put("seen", new JSONArray(seen));
            // false truncates, so the whole file is rewritten on each save. Any exception is
            // dropped, and the caller is never told.
            FileOutputStream out = new FileOutputStream(file(context, pupilId), false);
            out.write(o.toString().getBytes("utf-8"));
            out.close();
        } catch (Exception e) {
        }
    }

    private void add(EntryType type, String value) {
        HistoryRecord r = new HistoryRecord();
        r.type = type;
        r.date = today();
        r.value = value;
        entries.add(r);
    }

    /** Adds the homework of the week not seen before. */
    public void collectHomework(SchoolWeekBase week) {
        for (int d = 0; d < week.size(); d++) {
            for (Lesson2 l : week.get(d).lessons) {
                if (l == null || l._homework == null || l._homework.trim().isEmpty())
                    continue;
                // The key joins date, name and text with newlines, so an edited homework text
                // counts as new.
                if (seen.add("h\n" + l._date + "\n" + l._name + "\n" + l._homework))
                    add(EntryType.Homework, l.saveToString(false));
            }
        }
    }

    /**
     * Adds the marks of the journal not seen before, one entry per lesson. On the first fill the
     * marks already there are only remembered.
     */
    public void collectGrades(Journal journal, boolean initial) {
        for (Lesson l : journal.getGrades()) {
            // This copy gets only the new marks; the journal's own lesson is left unchanged.
            Lesson fresh = new Lesson();
            fresh.date = l.date;
            fresh.subject = l.subject;
            fresh.lessonId = l.lessonId;
            fresh.typeCode = l.typeCode;
            for (int i = 0; i < l.grades.size(); i++) {
                Grade g = l.grades.get(i);
                // The index i is part of the key. For example, marks 5 and 5 in one lesson give
                // two keys ending in 0 and 1, so both count. Removing an earlier mark shifts the
                // keys of the later ones.
                if (seen.add("g\n" + l.date + "\n" + l.subject + "\n" + l.lessonId + "\n" + i + "\n" + g.mark))
                    fresh.grades.add(g);
            }
            // With initial true the keys are still recorded, so those marks never show up as news
            // later.
            if (!initial && !fresh.grades.isEmpty())
                add(EntryType.Grade, fresh.toXml());
        }
    }
}
