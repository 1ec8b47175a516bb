/*
 * Fills one pupil's fields either from an HTML block that holds a "div.heading" (loadData) or from
 * a JSON record plus a class table keyed by class id (loadData2), and the getters read those
 * fields back. Some getters derive values from them: the class without the "ГУП " prefix, the
 * class digits, the school number, the middle name part and a display alias. The URL getters build
 * relative paths from _id. A teacher list parsed from the same HTML block is kept only when it is
 * non-empty.
 */
package obnotec.com.eldair;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.PupilInfo;

public class Pupil extends PupilInfo {
    Teachers _teachers;

    /**
     * Returns before setting anything when the block has no "div.heading"; the class, school, name
     * and id lookups are each skipped on their own when their element is absent.
     */
    protected void loadData(final Element content) {
        final Elements divClasses = content.select("div.heading");
        if (divClasses.size() == 0)
            return;

        Element el = divClasses.select(".ou-label").first();
        if (el != null)
            _class = el.select("b").first().text();

        // The school link is searched inside the same ".ou-label" element, so when the label is
        // missing the school name and URL stay unset.
        el = el != null ? el.select("a").first() : null;
        if (el != null) {
            _school = el.text();
            _schoolUrl = el.attr("href").toString();
        }
        el = divClasses.select("div.fio").first();
        if (el != null)
            _fio = el.select("a").text();

        // The text is read and discarded; a missing "p.last-update" element gives "".
        divClasses.select("p.last-update").text();

        Node lessonsLink = content.select("a.lessons").first();
        if (lessonsLink != null) {
            // For an href such as ".../student/123" the text after the last slash gives "123"; an
            // href with no slash becomes the id whole.
            String href = lessonsLink.attr("href").toString();
            // the href ends with the student id
            _id = href.substring(href.lastIndexOf("/") + 1, href.length());
        }
        // A failure while reading teachers is logged and dropped, so the pupil fields already read
        // are kept, and _teachers stays unset when no teacher is found.
        try {
            Teachers teachers = new Teachers();
            teachers.loadData(content);
            if (teachers.size() > 0)
                _teachers = teachers;
        }catch (Exception e){
            Log.d("Pupils", e.toString());
        }
    }

    /**
     * Fields are set in order, so a missing key or a class id absent from the map (a null lookup)
     * stops at that point: earlier fields keep their values, later ones are not set, and the
     * exception is silently dropped.
     */
    protected void loadData2(final JSONObject pupil, HashMap<String, JSONObject> classes){
        try {
            _fio = pupil.getString("fio");
            _id = pupil.getString("id");
            String classId = pupil.getString("class_id");
            _class = classes.get(classId).getString("name");
            // JSON pupils get an empty school, so getSchoolNumber returns "", and _classUrl
            // receives the raw class id.
            _school = "";
            _classUrl = classId;
        } catch (Exception e){

        }
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public String getPupilClass() {
        return _class.replace("ГУП ", "");
    }

    @Override
    public String getPupilClassNumber() {
        //11А
        final String pupilClass = getPupilClass();
        // Keeps every digit in order, so "11А" gives "11" and "10-2" gives "102"; a class with no
        // digits gives "".
        String number = "";
        for (char c : pupilClass.toCharArray())
            if (Character.isDigit(c))
                number += c;
        return number;
    }

    /**
     * String.format turns a null _id into the text "null" inside the path.
     */
    public String getMarksUrl(){
        return String.format("/dnevnik/lessons/index/student/%s", _id);
    }

    public String getTimetableUrl() { return String.format("/dnevnik/timetable/index/student/%s", _id); }

    @Override
    public String getFio() {
        return _fio;
    }

    @Override
    public String getSchool() {
        return _school;
    }

    @Override
    public String getSchoolNumber() {
        // Returns the text after the first "№", so "School №123" gives "123"; a name without the
        // sign is returned whole.
        if (-1 != _school.indexOf("№"))
            return _school.substring(_school.indexOf("№") + 1, _school.length());
        else
            return _school;
    }

    @Override
    public String getSchoolUrl() {
        return _schoolUrl;
    }

    @Override
    public String getShortName() {
        // Only a name of exactly three space-separated parts yields a result, its middle part, so
        // "A B C" gives "B"; a double space adds an empty part and gives "".
        final String parts[] = _fio.split(" ");
        if (parts.length == 3)
            return parts[1];
        else
            return "";
    }



    @Override
    public String getAlias() {
        // With no short name the fallback "Ученик" is used, giving for example "Ученик, 11А".
        final String name = getShortName().isEmpty() ? "Ученик" : getShortName();
        return String.format("%s, %s", name, getPupilClass());
    }

    public String getSubjectHistoryUrl(final String subjectId) {
        return String.format("/dnevnik/subject/statistic/student/%s/subject/%s", _id, subjectId);
    }

}
