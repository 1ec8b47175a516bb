/*
 * List of pupils persisted as JSON through FileCache. saveToJSON stores each pupil's own JSON
 * under _arr together with class_id. createFromJSON uses class_id to create the concrete list
 * class by reflection, and loadFromJSON then refills it. save writes that JSON under a file name
 * through saveDocument.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.FileCache;

public abstract class PupilInfoListBase extends FileCache {

    public ArrayList<PupilInfo> _arr = new ArrayList<PupilInfo>();

    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size() - 1.
     */
    public PupilInfo get(int i) {
        return _arr.get(i);
    }

    public int size() {
        return _arr.size();
    }

    public static PupilInfoListBase createFromJSON(JSONObject json_data) {
        try {
            String type_id = json_data.getString("class_id");
            PupilInfoListBase new_list = (PupilInfoListBase) Class.forName(type_id).getConstructor().newInstance();
            new_list.loadFromJSON(json_data);
            return new_list;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Appends without clearing, so loading twice duplicates the entries. A pupil entry that fails
     * to load is added as null, because PupilInfo.loadFromJSON returns null instead of throwing.
     */
    public void loadFromJSON(JSONObject data) {
        try {
            JSONArray arrItems = data.optJSONArray("_arr");
            if (arrItems != null) {
                for (int i = 0; i < arrItems.length(); i++) {
                    PupilInfo pupil = PupilInfo.loadFromJSON(arrItems.getJSONObject(i));
                    this._arr.add(pupil);
                }
            }
        } catch (Exception ex) {
            //do nothing;
        }

    }

    /**
     * A null entry in _arr throws here, so the method returns null instead of a partial object.
     */
    public JSONObject saveToJSON() {
        try {
            JSONArray arrItems = new JSONArray();
            for (int i = 0; i < this._arr.size(); i++) {
                PupilInfo pupil = _arr.get(i);
                arrItems.put(pupil.saveToJSON());
            }
            JSONObject result = new JSONObject();
            result.put("class_id", this.getClass().getCanonicalName());
            result.put("_arr", arrItems);
            return result;
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }

    public void save(Context context, String sFileName) {
        this.saveDocument(context, sFileName, this.saveToJSON());
    }

}
