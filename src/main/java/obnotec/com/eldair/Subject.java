/*
 * A Lesson2 that takes its name and link from the first link in a page element and derives its id
 * from the text after the last "/subject/" in that link. clone returns a new Subject holding the
 * same field values.
 */
package obnotec.com.eldair;

import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.Lesson2;

public class Subject extends Lesson2  {
	static final String SUBJ_SUBSTR = "/subject/";

	@Override
	public Object clone() throws CloneNotSupportedException {
		return clone_2();
	}

	public boolean compare(Lesson2 lesson2) {
		return isSubjEqual(lesson2.getName());
	}

	@Override
	public String getId() {
		// Example: a link ending in "/subject/173" gives "173"; without the marker the stored _id
		// is returned.
		int idx = _url.lastIndexOf(SUBJ_SUBSTR);
		if (-1 != idx) {
			return _url.substring(idx + SUBJ_SUBSTR.length(),_url.length());
		}
		return _id;
	}

	@Override
	public boolean isSubjEqual(String subjId) {
		return getName().equalsIgnoreCase(subjId);

	}

	public void loadData(Element el) {
		// The element must contain an a[href]; otherwise first() yields null and the next line
		// throws.
		Element link = el.select("a[href]").first();
		_name = link.text();

		_url = link.attr("href");
		if (_url.lastIndexOf(SUBJ_SUBSTR) != -1) {
			_id = _url.substring(_url.lastIndexOf(SUBJ_SUBSTR) + SUBJ_SUBSTR.length()); // keep only the part after /subject/
		}
	}

	@Override
	public Lesson2 clone_2() {
		Subject newCopy = new Subject();
		newCopy._homework = _homework;
		newCopy._date = _date;
		newCopy._grade = _grade;
		newCopy._idx = _idx;
		newCopy._id = _id;
		newCopy._name = _name;
		newCopy._url = _url;
		newCopy._theme = _theme;
		newCopy._grade = _grade;
		newCopy.setTimes(getTimes());
		newCopy._lessonUrl = _lessonUrl;
		return newCopy;
	}
}
