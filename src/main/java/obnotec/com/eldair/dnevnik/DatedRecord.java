/*
 * Journal subclass that adds a list of date strings, stored under _dates alongside whatever
 * Journal serializes, and tags its JSON output with the runtime class name in class_id.
 */
package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public abstract class DatedRecord extends Journal {

    protected ArrayList<String> _dates = new ArrayList<String>();

    public ArrayList<String> getDates() {
        return _dates;
    }

    @Override
    public void loadFromJSON(JSONObject data) {
        try {
            _dates.clear();
            JSONArray arrDates = data.optJSONArray("_dates");
            if (arrDates != null) {
                for (int i = 0; i < arrDates.length(); i++) {
                    _dates.add(arrDates.getString(i));
                }
            }
            super.loadFromJSON(data);
        } catch (Exception ex) {
            //do nothing
        }
    }

    protected void loadData(Element rootRec) {

    }

    @Override
    public JSONObject saveToJSON() {
        try {
            // Builds on Journal's JSON; if super returns null, the put throws and this method
            // returns null.
            JSONObject result = super.saveToJSON();
            result.put("class_id", this.getClass().getCanonicalName());
            JSONArray arrDates = new JSONArray();
            for (int i = 0; i < this._dates.size(); i++) {
                arrDates.put(this._dates.get(i));
            }
            result.put("_dates", arrDates);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }
}
