/*
 * A Lesson2 whose id is its subject name, so isSubjEqual matches names ignoring case, while
 * compare never reports a match. clone builds a new SubjectSpb2 from the fields; it shares the
 * grade object and makes a new files array whose Attachment elements are shared.
 */
package obnotec.com.eldair.dnevnik.spb2;

import java.util.Arrays;

import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.Lesson2;

public class SubjectSpb2 extends Lesson2 {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_2();
    }

    @Override
    protected void loadData(Element node) {
    }

    /**
     * The subject_id parsed into _id plays no part in identity.
     */
    @Override
    public String getId() {
        return this._name;
    }

    @Override
    public boolean isSubjEqual(String name) {
        return getId().equalsIgnoreCase(name);
    }

    @Override
    public boolean compare(Lesson2 other) {
        return false;
    }

    @Override
    public Lesson2 clone_2() {
        Lesson2 clone = new SubjectSpb2();
        clone._homework = _homework;
        clone._date = _date;
        clone._grade = _grade;
        clone._idx = _idx;
        clone._id = _id;
        clone._name = _name;
        clone._url = _url;
        clone._theme = _theme;
        clone._grade = _grade;
        clone.setTimes(getTimes());
        clone._lessonUrl = _lessonUrl;
        if (_files != null)
            clone._files = Arrays.copyOf(_files, _files.length);
        return clone;
    }
}
