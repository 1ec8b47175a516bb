/*
 * Reads entry and exit events from two JSON layouts into _arr as JournalEntry objects, each
 * holding a direction, a dd.MM.yyyy date and an HH:mm time, so seconds are dropped. loadData reads
 * an enterEvents array and leaves the list newest first. loadData2 reads data.items and keeps the
 * source order. Both stop silently at the first bad event but keep the entries added before it.
 * The static factories write the cache only when at least one entry exists, and always return the
 * object.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.dnevnik.core.ScudBase;

public class ScudSpb2 extends ScudBase {
    @Override
    protected void loadData(String json) {
        try {
            JSONArray data = new JSONObject(json).getJSONArray("enterEvents");
            // Reads backwards when there is at most one event, or when the last event is later
            // than the first (first 08:00, last 15:00), so ascending input is added newest first.
            boolean isSort = data.length() > 1 ? DateUtils.parseWithPattern(data.getJSONObject(data.length() - 1).getString("evtDateTime"), "yyyy-MM-dd'T'HH:mm:ss")
                    .after(DateUtils.parseWithPattern(data.getJSONObject(0).getString("evtDateTime"), "yyyy-MM-dd'T'HH:mm:ss")) : true;
            for(int i = isSort ? data.length() - 1 : 0; isSort ? i >= 0 : i < data.length(); i += isSort ? -1 : 1) {
                Date dt = DateUtils.parseWithPattern(data.getJSONObject(i).getString("evtDateTime"), "yyyy-MM-dd'T'HH:mm:ss");
                String date = DateUtils.formatWithPattern(dt, "dd.MM.yyyy");
                String time = DateUtils.formatWithPattern(dt, "HH:mm");
                // Direction 0 is an entry; any other number is an exit.
                Direction direction = data.getJSONObject(i).getInt("direction") == 0 ? Direction.In : Direction.Out;
                _arr.add(new JournalEntry(direction, date, time));
            }
            // Sorts newest first, since the comparator returns 1 when o1 is earlier. Entries in
            // the same minute compare equal and keep their order, because Collections.sort is
            // stable. An exception inside the loop above skips this sort.
            Collections.sort(_arr, new Comparator() {
                private int compareEvents(JournalEntry o1, JournalEntry o2)
                {
                    // Date and time come back from "dd.MM.yyyy" and "HH:mm" strings, read with the
                    // same 24-hour pattern.
                    Date d1 = DateUtils.parseWithPattern(String.format("%s %s", o1.getDate(), o1.getTime()), "dd.MM.yyyy HH:mm");
                    Date d2 = DateUtils.parseWithPattern(String.format("%s %s", o2.getDate(), o2.getTime()), "dd.MM.yyyy HH:mm");
                    if (d1.before(d2)) {
                        return 1;
                    } else if (d1.after(d2)) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareEvents((JournalEntry) o1, (JournalEntry) o2);
                }
            });
        } catch (Exception ex) {}
    }

    protected void loadData2(String json) {
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("items");
            for(int i = 0; i < jsonArray.length(); i++) {
                Date dt = DateUtils.parseWithPattern(jsonArray.getJSONObject(i).getString("datetime"), "dd.MM.yyyy HH:mm:ss");
                String date = DateUtils.formatWithPattern(dt, "dd.MM.yyyy");
                String time = DateUtils.formatWithPattern(dt, "HH:mm");
                // Only the text "input" means an entry; any other value is an exit.
                Direction direction = jsonArray.getJSONObject(i).getString("direction").equals("input") ? Direction.In : Direction.Out;
                _arr.add(new JournalEntry(direction, date, time));
            }
        } catch (Exception ex) {}
    }

    public static ScudBase loadData2(Context context, String json, String cache) {
        ScudSpb2 scud = new ScudSpb2();
        try {
            scud.loadData2(json);
        } catch (Exception ex) {}
        if (scud._arr.size() != 0) {
            scud.saveDocument(context, cache, scud.saveToJSON());
        }
        return scud;
    }

    public static ScudBase loadData(Context context, String json, String cache) {
        ScudSpb2 scud = new ScudSpb2();
        try {
            scud.loadData(json);
        } catch (Exception ex) {}
        if (scud._arr.size() != 0) {
            scud.saveDocument(context, cache, scud.saveToJSON());
        }
        return scud;
    }
}
