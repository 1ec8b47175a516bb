package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.dnevnik.QuartersBase;

/**
 * Builds the quarter list from the JSON period list; the Element overload is left empty, so only
 * the string form fills _arrQuarters.
 */
public class QuartersSpb2 extends QuartersBase {

    @Override
    protected void loadQuarters(Element arrPeriods) {
    }

    /**
     * Загружает четверти из дневника, строится по переданной json из dnevnik2
     * @param json
     */
    @Override
    protected void loadQuarters(String json) {
        // Any parse error is swallowed: a malformed entry is skipped alone, and a malformed
        // document leaves the list empty.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject
                    .getJSONObject("data")
                    .getJSONArray("items");

            for(int i = 0; i < jsonArray.length(); i++) try {
                JSONObject entry = jsonArray.getJSONObject(i);
                Quarter q = new Quarter();
                q.dateFrom = entry.getString("date_from");
                q.dateTo = entry.getString("date_to");
                // A missing education_period or name throws here and skips this entry alone.
                q.name = entry.getJSONObject("education_period").getString("name");

                //Пропускаем период с кодом 30
                if(entry.getJSONObject("education_period").optInt("code", 0) == 30)
                    continue;
                // Entries with period code 30 are skipped before the id is read, so they never
                // reach the list.
                q.id = entry.getJSONObject("identity").getString("id");

                // An id of "13", or a parent that is empty or the text "null", marks the quarter
                // as a root period, hidden from the period menu; optString never returns null, so
                // that check never fires.
                q.hidden = q.id.equals("13") ||
                        entry.optString("parent") == null ||
                        entry.optString("parent").isEmpty() ||
                        entry.optString("parent").equalsIgnoreCase("null");

                _arrQuarters.add(q);
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    /**
     * Загружает и сохраняет четверти - строится по переданной json из dnevnik2
     * @param context
     * @param json
     * @param cache
     * @return
     */
    public static QuartersSpb2 loadData(Context context, String json, String cache) {
        QuartersSpb2 quarters = new QuartersSpb2();
        quarters.loadQuarters(json);

        // The cache is only written when at least one quarter was parsed, so an empty or failed
        // response leaves the previous cache file in place.
        if (quarters._arrQuarters.size() > 0) {
            quarters.saveDocument(context, cache, quarters.saveToJSON());
        }

        return quarters;
    }

    /**
     * Returns null both when the cache cannot be read and when it holds no quarters, so callers
     * get either a non-empty object or null.
     */
    public static QuartersSpb2 loadFromCache(String path) {
        QuartersSpb2 quarters = new QuartersSpb2();
        try {
            quarters.loadFromJSON(FileCache.loadJSONDocument(path));
        } catch (Exception ex) {
            return null;
        }
        if (quarters._arrQuarters.size() == 0) {
            return null;
        }
        return quarters;
    }
}
