package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obnotec.com.eldair.Teacher;
import obnotec.com.eldair.Teachers;

public class TeacherList extends Teachers {


    /**
     * Instantiates the class named in class_id, which saveToJSON writes. It needs a public no-arg
     * constructor and returns null on any failure.
     */
    public static Teachers createFromJSON(JSONObject obj) {
        Teachers abstrRet = null;
        try {
            String className = obj.getString("class_id");
            Class clazz = Class.forName(className);

            Constructor ctor = clazz.getConstructor();
            abstrRet = (Teachers) ctor.newInstance();
            abstrRet.loadFromJSON(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abstrRet;
    }

    /**
     * Returns null for an empty response. The cache document is written only when at least one
     * teacher was parsed.
     */
    public static Teachers loadData(Context ctx, String response, String cacheDoc) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        TeacherList t = new TeacherList();
        t.loadData(ctx, response);

        if (t.size() > 0) {
            JSONObject j = t.saveToJSON();
            t.saveDocument(ctx, cacheDoc, j);
        }

        return t;

    }

    @Override
    public void loadFromJSON(JSONObject obj) {
        try {
            // Clears first so reloading into the same object does not duplicate entries.
            _arr.clear();
            JSONArray arr = obj.optJSONArray("_arr");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    _arr.add(Teacher.createFromJSON(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
    }

    public JSONObject saveToJSON() {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < _arr.size(); i++) {
                arr.put(_arr.get(i).saveToJSON());
            }
            JSONObject ret = new JSONObject();
            ret.put("class_id", getClass().getCanonicalName());
            ret.put("_arr", arr);
            return ret;
        } catch (Exception e) {
            // Any serialisation error yields null, which loadData then passes on to saveDocument.
            return null;
        }
    }

    protected void loadData(Context ctx, String response) {

        try {
            JSONObject json = new JSONObject(response);
            json = json.getJSONObject("data");

            JSONArray arr = json.getJSONArray("items");
            // One Teacher is added per subject, so a teacher with three subjects gives three
            // entries. A malformed item is skipped alone, without losing the rest.
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject jo = arr.getJSONObject(i);
                    JSONArray sbjs = jo.getJSONArray("subjects");
                    for (int j = 0; j < sbjs.length(); j++) {
                        JSONObject job = sbjs.getJSONObject(j);
                        Teacher tch = new Teacher();
                        tch.setName(String.format("%s %s %s", jo.getString("surname"), jo.getString("firstname"), jo.getString("middlename")));
                        tch.setSubject(job.getString("name"));
                        _arr.add(tch);
                    }
                } catch (JSONException ignore) {
                }
            }
        } catch (JSONException ignore) {
        }
    }


}
