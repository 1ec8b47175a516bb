/*
 * Holds an ordered list of lessons and stores it as JSON. saveToJSON writes the collection's
 * runtime class name plus each lesson's own JSON under _arr. createFromJSON instantiates the named
 * class by reflection and refills the list through loadFromJSON, which rebuilds each lesson with
 * Lesson2.createFromJSON. Subclasses read their data from a jsoup element through loadData.
 */
package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;

public abstract class SubjectCollection extends FileCache {
    public ArrayList<Lesson2> _arr = new ArrayList<Lesson2>();
    public abstract void loadData(Element element);

    public static SubjectCollection createFromJSON(JSONObject o){
        try {
            String name = o.getString("class_id");
            // These two stored class names are loaded as SubjectsSpb2 instead.
            if(name.equals("obnotec.com.eldair.dnevnik.spb2.g") || name.equals("obnotec.com.eldair.dnevnik.spb2.f"))
                name = "obnotec.com.eldair.dnevnik.spb2.SubjectsSpb2";

            SubjectCollection s = (SubjectCollection) Class.forName(name).getConstructor().newInstance();
            s.loadFromJSON(o);
            return s;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public void loadFromJSON(JSONObject o){
        try {
            // The list is cleared first. A lesson that cannot be rebuilt is added as null, and an
            // element that is not an object stops loading but keeps the lessons read so far.
            _arr.clear();
            JSONArray arr = o.optJSONArray("_arr");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o1 = arr.getJSONObject(i);
                    Lesson2 s = Lesson2.createFromJSON(o1);
                    _arr.add(s);
                }
            }
        }catch (Exception e){

        }
    }

    public JSONObject saveToJSON(){
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < _arr.size(); i++) {
                Lesson2 lesson = _arr.get(i);
                // A null lesson in _arr, or any other exception, makes the method return null.
                arr.put(lesson.saveToJSON());
            }

            JSONObject main = new JSONObject();
            main.put("class_id", getClass().getCanonicalName());
            main.put("_arr", arr);

            return main;
        }catch (Exception e){
            return null;
        }
    }

    public int size(){
        return _arr.size();
    }

    public Lesson2 get(int i){
        return _arr.get(i);
    }

    public Lesson2[] getArray(){
        // Returns a fresh array on each call, so changing it leaves _arr as it was; the lessons
        // themselves are shared.
        return _arr.toArray(new Lesson2[_arr.size()]).clone();
    }

}
