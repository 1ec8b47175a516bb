/*
 * Fills a list of Quarter entries, each with a name and id, from a JSON array that also gives
 * begin and end dates, or from the option elements of a period filter on an HTML page. The list is
 * saved as JSON under a tag and reloaded from that cache. The Context overloads add "_Q28" to the
 * tag both when saving and when loading, so only they read back each other's data, while the other
 * overloads use the tag as given.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.QuartersBase;

public class Quarters extends QuartersBase {
    /**
     * Dates arrive as "yyyy-MM-dd" and are stored after DateUtils.formatDate. A missing key or a
     * malformed element throws JSONException to the caller, leaving the list partly filled.
     */
    protected void loadQuarters2(final String quarters) throws JSONException {
        _arrQuarters.clear();
        JSONArray mainArray = new JSONArray(quarters);
        for (int i =0; i < mainArray.length(); i ++){
            JSONObject d = mainArray.getJSONObject(i);
            Quarter q = new Quarter();
            q.name = d.getString("name");
            q.id = d.getString("id");
            final Date begin = DateUtils.parseWithPattern(d.getString("begin"), "yyyy-MM-dd");
            final Date end = DateUtils.parseWithPattern(d.getString("end"), "yyyy-MM-dd");
            q.dateFrom = DateUtils.formatDate(begin);
            q.dateTo = DateUtils.formatDate(end);

            _arrQuarters.add(q);
        }
    }

    /**
     * Option text becomes the name and the value attribute the id; dates stay unset here. The
     * content must be, or contain, a "div.filter-section".
     */
    protected void loadQuarters(final Element content) {
        _arrQuarters.clear();
        Elements divClasses = content.select("div.filter-section").first().select("option");
        for (int i = 0 ; i < divClasses.size(); i++) {
            Quarter q = new Quarter();
            q.name = divClasses.get(i).text();
            q.id = divClasses.get(i).attr("value");
            _arrQuarters.add(q);
        }
    }

    /**
     * Saving happens only after the whole array has parsed, so any failure returns null and saves
     * nothing.
     */
    public static Quarters loadData2(final String quarters, final String tag){
        try {
            Quarters quarterStorage = new Quarters();

            quarterStorage.loadQuarters2(quarters);

            quarterStorage.saveDocument(tag, quarterStorage.saveToJSON());

            return quarterStorage;
        }catch (Exception ex) {
            return null;
        }
    }

    /**
     * The parent of "select#period" is passed on, since the options are looked up from the filter
     * section that holds it. When there is no such select, an empty, unsaved Quarters is returned,
     * not null.
     */
    public static Quarters loadData(final Context context, final String file, final String tag) {
        Element doc = Parser.parse(file, "http://petersburgedu.ru/dnevnik/");
        Quarters quarters = new Quarters();
        Element content = doc.select("select#period").first();
        if (content != null) {
            quarters.loadQuarters(content.parent());
            quarters.saveDocument(context, tag + "_Q28", quarters.saveToJSON());
        }
        return quarters;
    }

    public static Quarters loadData(final String file, final String tag) {
        Element doc = Parser.parse(file, "http://petersburgedu.ru/dnevnik/");
        Quarters quarters = new Quarters();
        Element content = doc.select("select#period").first();
        if (content != null) {
            quarters.loadQuarters(content.parent());
            quarters.saveDocument(tag, quarters.saveToJSON());
        }
        return quarters;
    }

    /**
     * Returns null when loading fails or when no quarter was stored.
     */
    public static Quarters loadFromCache(final String tag) {
        Quarters quarters = new Quarters();

        try {
            JSONObject doc = FileCache.loadJSONDocument(tag);

            quarters.loadFromJSON(doc);
            if (quarters._arrQuarters.size() == 0)
                return null;
        } catch (Exception e) {
            return null;
        }
        return quarters;
    }

    /**
     * The "_Q28" suffix matches the one used when the Context overload of loadData saves.
     */
    public static Quarters loadFromCache(final Context context, final String tag) {
        Quarters quarters = new Quarters();

        try {
            JSONObject doc = quarters.loadJSONDocument(context, tag + "_Q28");

            quarters.loadFromJSON(doc);
            if (quarters._arrQuarters.size() == 0)
                return null;
        } catch (Exception e) {
            return null;
        }
        return quarters;
    }

}
