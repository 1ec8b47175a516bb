/*
 * Builds the list of school reporting periods (quarters, trimesters and the like) from either an
 * HTML period switcher or a JSON document, and keeps it in a JSON cache. Each static loadData
 * creates an instance and fills _arrQuarters through a loadQuarters overload, which clears the
 * list first. It writes to the cache only when at least one period was read. The loadFromCache
 * methods rebuild the list from saved JSON and return null when it is empty or cannot be read.
 */
package obnotec.com.eldair.dnevnik.ru;

import android.content.Context;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.dnevnik.QuartersBase;

public class QuartersDR extends QuartersBase{

    /**
     * Parses the HTML with jsoup and reads the first ul.switch list; returns null when the page
     * has none. The result is saved under cacheName plus the "_QDR3" suffix, the same key the
     * context-based loadFromCache reads.
     */
    public static QuartersDR loadData(Context context, String docs, String cacheName){
        Element be1 = null;
        be1 = Parser.parse(docs, "http://petersburgedu.ru/dnevnik/").select("ul.switch").first();

        if (be1 == null)
            return null;

        QuartersDR q = new QuartersDR();
        if (be1 != null) {
            q.loadQuarters(be1);
            if (q._arrQuarters.size() > 0) {
                q.saveDocument(context, cacheName+"_QDR3", q.saveToJSON());
            }
        }
        return q;
    }

    /**
     * Reads the "reportingPeriods" array and saves under cacheName exactly as given, with no
     * suffix.
     */
    public static QuartersDR loadData(Context context, JSONObject doc, String cacheName){
        if (doc == null) return null;

        QuartersDR q = new QuartersDR();
        if (doc != null) {
            q.loadQuarters(doc);
            if (q._arrQuarters.size() > 0) {
                q.saveDocument(context, cacheName, q.saveToJSON());
            }
        }
        return q;
    }

    /**
     * Same as the JSON loadData but reads the "periods" array.
     */
    public static QuartersDR loadData3(Context context, JSONObject doc, String cacheName){
        if (doc == null) return null;

        QuartersDR q = new QuartersDR();
        if (doc != null) {
            q.loadQuarters3(doc);
            if (q._arrQuarters.size() > 0) {
                q.saveDocument(context, cacheName, q.saveToJSON());
            }
        }
        return q;
    }

    /**
     * Any exception and an empty list both give null, so callers cannot tell a missing cache from
     * a damaged one.
     */
    public static QuartersDR loadFromCache(Context context, String cacheName){
        try {
            QuartersDR q = new QuartersDR();
            q.loadFromJSON(q.loadJSONDocument(context, cacheName + "_QDR3"));
            if (q._arrQuarters.size() > 0)
                return q;

            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads through FileCache with cacheName unchanged; no "_QDR3" suffix is added here.
     */
    public static QuartersDR loadFromCache(String cacheName){
        try {
            QuartersDR q = new QuartersDR();
            q.loadFromJSON(FileCache.loadJSONDocument(cacheName));
            if (q._arrQuarters.size() > 0)
                return q;

            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    protected void loadQuarters3(JSONObject doc){
        loadQuarters(doc, "periods");
    }

    protected void loadQuarters(JSONObject doc){loadQuarters(doc, "reportingPeriods");}

    /**
     * If the named array is missing, the list stays empty.
     */
    protected void loadQuarters(JSONObject doc, String periods){
        // Clearing first means a reload replaces the periods instead of appending to them.
        _arrQuarters.clear();
        JSONArray ar = null;

        try{
            ar = doc.getJSONArray(periods);
        }
        catch (Exception ex){
            return;
        }

        // Each entry has its own try, so an entry with a missing field or a non-numeric date is
        // dropped and the rest are kept. Dates arrive as seconds and are multiplied by 1000 for
        // Date's milliseconds, e.g. "86400" becomes 86400000 ms.
        for (int i=0; i < ar.length(); i++){
            try {
                Quarter q = new Quarter();
                q.id = ar.getJSONObject(i).getString("number");
                q.name = getPeriodName(ar.getJSONObject(i).getString("type"), q.id);
                q.dateFrom = ar.getJSONObject(i).getString("dateStart");
                if (q.dateFrom != null && !q.dateFrom.isEmpty())
                    q.dateFrom = DateUtils.formatDate(new Date(Long.parseLong(q.dateFrom) * 1000));
                q.dateTo = ar.getJSONObject(i).getString("dateFinish");
                if (q.dateTo != null && !q.dateTo.isEmpty())
                    q.dateTo = DateUtils.formatDate(new Date(Long.parseLong(q.dateTo) * 1000));
                // Entries whose "number" is empty are not added.
                if (!q.id.isEmpty())
                    _arrQuarters.add(q);
            }
            catch (Exception ex){

            }
        }


    }

    /**
     * The period number arrives zero-based and is shown one-based: type "Quarter" with num "0"
     * gives "1 " followed by the Russian word for quarter. An unknown type leaves the word empty,
     * giving "1 ". A non-numeric num throws NumberFormatException, which the loop in loadQuarters
     * catches, so that period is skipped.
     */
    public String getPeriodName(String type, String num){
        int n = Integer.parseInt(num) + 1;
        String str = "";
        switch (type) {
            case "Trimester":
                str = "триместр";
                break;
            case "Semester":
                str = "семестр";
                break;
            case "Quarter":
                str = "четверть";
                break;
            case "Module":
                str = "модуль";
                break;
            case "HalfYear":
                str = "полугодие";
                break;
        }

        return String.format("%d %s", n, str);
    }

    /**
     * Each li that holds a link becomes one period. Its id is the href text after "period=", its
     * name is the li text, and an li whose class contains "active" marks the current period.
     */
    protected void loadQuarters(Element be1){
        _arrQuarters.clear();
        Elements items = be1.select("li");
        for (int i=0; i < items.size(); i++){
            Element el = items.get(i).select("a").first();
            if (el != null) {
                String url = el.attr("href");
                int st = url.indexOf("period=");
                Quarter q = new Quarter();
                q.name = items.get(i).text();
                q.id = url.substring(st + 7);
                if (items.get(i).className().contains("active"))
                    q.isActive = true;
                if (!q.id.isEmpty())
                    _arrQuarters.add(q);
            }
        }
    }
}
