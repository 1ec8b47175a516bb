/*
 * Keeps an ordered list of Quarter entries, each with a name, id, date range and flags, and
 * converts it to and from JSON under _arrQuarters. createFromJSON reads class_id, creates the
 * concrete class by reflection and then loads the list. saveToJSON does not write class_id, so its
 * output needs that key added before createFromJSON can use it. The two loadQuarters overloads do
 * nothing here.
 */
package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;

public abstract class QuartersBase extends FileCache {

    /**
     * Inner, non-static class, so each Quarter is tied to an enclosing QuartersBase instance.
     * toString returns the name, so a Quarter prints as its name.
     */
    public class Quarter {

        @Override
        public String toString() {
            return name;
        }

        public String name = "";
        public String id = "";
        public boolean isActive = false;
        public String dateFrom = "";
        public String dateTo = "";
        /**
         * Set when the saved entry has a non-empty year value; it is saved back as the string
         * "true".
         */
        public boolean hasYear = false;
        public boolean hidden = false;
    }

    protected ArrayList<Quarter> _arrQuarters = new ArrayList<Quarter>();

    protected void loadQuarters(Element content) {
    }

    protected void loadQuarters(String data) {
    }

    /**
     * Returns the internal list itself, so changes a caller makes affect this object.
     */
    public List<Quarter> getQuarters() {
        return _arrQuarters;
    }

    /**
     * Clears first so a reload replaces the entries; a bad element ends the loop and keeps the
     * earlier entries. Any non-empty year string sets hasYear, so even a saved false, read by
     * optString as "false", turns it on.
     */
    public void loadFromJSON(JSONObject data) {
        try {
            _arrQuarters.clear();
            JSONArray arrChilds = data.optJSONArray("_arrQuarters");
            if (arrChilds != null) {
                for (int i = 0; i < arrChilds.length(); i++) {
                    Quarter quat = new Quarter();
                    quat.name = arrChilds.getJSONObject(i).optString("name");
                    quat.id = arrChilds.getJSONObject(i).optString("id");
                    quat.isActive = arrChilds.getJSONObject(i).optBoolean("isActive");
                    quat.dateFrom = arrChilds.getJSONObject(i).optString("dateFrom");
                    quat.dateTo = arrChilds.getJSONObject(i).optString("dateTo");
                    quat.hidden = arrChilds.getJSONObject(i).optBoolean("hidden");
                    String sYear = arrChilds.getJSONObject(i).optString("year");
                    if (sYear != null && !sYear.isEmpty()) {
                        quat.hasYear = true;
                    }
                    _arrQuarters.add(quat);
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    public JSONObject saveToJSON() {
        try {
            JSONArray arrChilds = new JSONArray();
            for (int i = 0; i < _arrQuarters.size(); i++) {
                JSONObject data = new JSONObject();
                data.put("name", _arrQuarters.get(i).name);
                data.put("id", _arrQuarters.get(i).id);
                data.put("isActive", _arrQuarters.get(i).isActive);
                data.put("dateFrom", _arrQuarters.get(i).dateFrom);
                data.put("dateTo", _arrQuarters.get(i).dateTo);
                data.put("hidden", _arrQuarters.get(i).hidden);
                // year is written only when hasYear is true, so a missing key reads back as false.
                if (_arrQuarters.get(i).hasYear) {
                    data.put("year", "true");
                }
                arrChilds.put(data);
            }
            JSONObject result = new JSONObject();
            result.put("_arrQuarters", arrChilds);
            return result;
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }

    /**
     * Returns null on a missing class_id, an unknown class, a class that is not a QuartersBase, or
     * one without a public no-argument constructor.
     */
    public static QuartersBase createFromJSON(JSONObject  json_data) {
        try {
            String type_id = json_data.getString("class_id");
            QuartersBase new_base = (QuartersBase) Class.forName(type_id).getConstructor().newInstance();
            new_base.loadFromJSON(json_data);
            return new_base;
        } catch (Exception ex) {
            return null;
        }
    }

}
