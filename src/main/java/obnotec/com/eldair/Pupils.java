/*
 * Builds a list of Pupil objects, either from the "div.user-box" blocks of an HTML page or from
 * JSON arrays of pupils and classes. A non-empty list is saved as JSON under a tag, and the cache
 * loaders rebuild it from that JSON. The static factories each create an instance, fill _arr, save
 * it and return it. The loaders with a Context go through the instance's saveDocument and
 * loadJSONDocument, and the others use FileCache or the overload without a context.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;

public class Pupils extends PupilInfoListBase {
    /**
     * Clears the list first, then skips user boxes without a heading, so each added Pupil has a
     * heading to read.
     */
    private void loadData(final Element content) {
        _arr.clear();
        Elements divClasses = content.select("div.user-box");
        for (int i = 0; i < divClasses.size(); i++) {
            final Elements headings = divClasses.get(i).select("div.heading");
            if (headings.size() == 0) continue;

            Pupil pupil = new Pupil();
            pupil.loadData(divClasses.get(i));
            _arr.add(pupil);
        }
    }

    /**
     * The class map is built before any pupil is read, so each class_id can be looked up; a
     * repeated class id keeps the later object. The list is not cleared, so a second call appends,
     * and a parse error ends the call while keeping the pupils already added.
     */
    private void loadData2(final String pupilsString, final String classesString){
        try {
            HashMap<String, JSONObject> classes = new HashMap<String, JSONObject>();
            JSONArray mainArray = new JSONArray(classesString);
            for(int i = 0; i < mainArray.length(); i ++) {
                JSONObject object = mainArray.getJSONObject(i);
                String id = object.getString("id");
                classes.put(id, object);
            }
            JSONArray pupilsArray = new JSONArray(pupilsString);
            for(int i = 0; i < pupilsArray.length(); i ++) {
                JSONObject object = pupilsArray.getJSONObject(i);
                Pupil pupil = new Pupil();
                pupil.loadData2(object, classes);
                _arr.add(pupil);
            }
        } catch (Exception e){

        }
    }

    @Override
    public int size() {
        return _arr.size();
    }

    @Override
    public PupilInfo get(int i) {
        return _arr.get(i);
    }

    /**
     * Both JSON pupil strings go into one list against the same class table; null is returned when
     * neither gives a pupil, and otherwise the combined list is saved.
     */
    public static Pupils loadData2(final String pupilsString, final String child, final String classesString, final String tag){
        Pupils pupils = new Pupils();
        pupils.loadData2(pupilsString, classesString);
        pupils.loadData2(child, classesString);
        if(pupils.size() == 0) return  null;

        if(pupils.size() > 0)
            pupils.saveDocument(tag, pupils.saveToJSON());
        return pupils;
    }

    /**
     * Parses with a fixed base URI. Returns null when there is no "div.content", but returns an
     * empty list, unsaved, when no pupil block is found.
     */
    public static Pupils loadData(final String file, final String tag) {
        Element doc = Parser.parse(file, "http://petersburgedu.ru/dnevnik/");
        Element content = doc.select("div.content").first();
        if (content == null)
            return null;

        Pupils pupils = new Pupils();
        pupils.loadData(content);

        if (pupils.size() > 0)
            pupils.saveDocument(tag, pupils.saveToJSON());

        return pupils;
    }

    public static Pupils loadData(final Context context, final String file, final String tag) {
        Element doc = Parser.parse(file, "http://petersburgedu.ru/dnevnik/");
        Element content = doc.select("div.content").first();
        if (content == null)
            return null;

        Pupils pupils = new Pupils();
        pupils.loadData(content);

        if (pupils.size() > 0)
            pupils.saveDocument(context, tag, pupils.saveToJSON());

        return pupils;
    }


    /**
     * Returns null both when reading or parsing the cache fails and when it gives an empty list,
     * so a non-null result always holds at least one pupil.
     */
    public static Pupils loadFromCache(final String tag) {
        Pupils pupils = new Pupils();

        try {
            JSONObject doc = FileCache.loadJSONDocument(tag);

            pupils.loadFromJSON(doc);
            if (pupils.size() == 0)
                return null;
        } catch (Exception e) {
            return null;
        }

        return pupils;
    }

    /**
     * Same as the loader above, but reads through the instance with the given context.
     */
    public static Pupils loadFromCache(final Context context, final String tag) {
        Pupils pupils = new Pupils();

        try {
            JSONObject doc = pupils.loadJSONDocument(context, tag);

            pupils.loadFromJSON(doc);
            if (pupils.size() == 0)
                return null;
        } catch (Exception e) {
            return null;
        }

        return pupils;
    }

    /**
     * toArray fills a new Pupil array and clone returns a second copy of it, so changing the
     * result leaves _arr unchanged.
     */
    public Pupil[] getArray() {
        return _arr.toArray(new Pupil[_arr.size()]).clone();
    }
}
