/*
 * Turns a teacher list response into Teacher entries, one for each subject a person teaches, and
 * stores them as a cached JSON document that createFromJSON can rebuild. loadData(ctx, response,
 * cacheDoc) parses the response and writes the cache only when at least one entry was found.
 * saveToJSON and loadFromJSON form the round trip, with class_id naming the class to instantiate.
 */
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
     * Instantiates the class named by class_id through its public no-argument constructor and lets
     * it read the rest of the object; any failure, such as an unknown class, yields null.
     */
    public static Teachers createFromJSON(JSONObject obj) {
        Teachers teachers = null;
        try {
            String className = obj.getString("class_id");
            Class clazz = Class.forName(className);

            Constructor ctor = clazz.getConstructor();
            teachers = (Teachers) ctor.newInstance();
            teachers.loadFromJSON(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teachers;
    }

    /**
     * Returns null for a null or empty response, otherwise the parsed list, which may be empty and
     * is then not written to cacheDoc.
     */
    public static Teachers loadData(Context ctx, String response, String cacheDoc) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        TeacherList teachers = new TeacherList();
        teachers.loadData(ctx, response);

        if (teachers.size() > 0) {
            JSONObject json = teachers.saveToJSON();
            teachers.saveDocument(ctx, cacheDoc, json);
        }

        return teachers;

    }

    @Override
    public void loadFromJSON(JSONObject obj) {
        try {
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

    /**
     * class_id records the runtime class so that createFromJSON can recreate the same type; any
     * JSON error gives null.
     */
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
            return null;
        }
    }

    /**
     * Appends without clearing. Each person in data.items yields one Teacher per entry in
     * subjects, named "surname firstname middlename". A missing name field skips that person, a
     * subject without a name ends that person's entries at that subject, and a missing data or
     * items leaves the list unchanged.
     */
    protected void loadData(Context ctx, String response) {

        try {
            JSONObject json = new JSONObject(response);
            json = json.getJSONObject("data");

            JSONArray arr = json.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject item = arr.getJSONObject(i);
                    JSONArray subjects = item.getJSONArray("subjects");
                    for (int j = 0; j < subjects.length(); j++) {
                        JSONObject subject = subjects.getJSONObject(j);
                        Teacher teacher = new Teacher();
                        teacher.setName(String.format("%s %s %s", item.getString("surname"), item.getString("firstname"), item.getString("middlename")));
                        teacher.setSubject(subject.getString("name"));
                        _arr.add(teacher);
                    }
                } catch (JSONException ignore) {
                }
            }
        } catch (JSONException ignore) {
        }
    }


}
