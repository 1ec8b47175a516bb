/*
 * Extracts teachers from the teachers mail table in a page and caches the raw page fragment per
 * login. The static loadData parses and saves the fragment. loadFromCache reloads it and runs the
 * same parsing again, so cached and fresh results come from one code path. A JSON loader also
 * rebuilds the list from stored objects.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Teachers extends FileCache {
	protected ArrayList<Teacher> _arr = new ArrayList<>();

	public static Teachers loadFromCache(Context context, String _userLogin) {
		Teachers teachers = new Teachers();
		Element rootElement = teachers.loadDocument(context, _userLogin);

		if (rootElement == null) return null;
		teachers.loadData(rootElement);
		return teachers;
	}

	public Teacher get(int index) {
		return _arr.get(index);
	}

	/**
	 * Returns a new array, so callers cannot change the internal list through it.
	 */
	public Teacher[] getArray() {
		//noinspection SuspiciousToArrayCall
		return _arr.toArray(new Teacher[_arr.size()]).clone();
	}

	public void loadData(Element rootElement) {
		_arr.clear();
		Element table = rootElement.select("table.teachers-mail-list").first();
		if (table != null) {
			for (Element row : table.select("tr")) {
				Teacher newTeacher = new Teacher();
				Elements tds = row.select("td");
				// Rows without exactly two cells, such as header rows, are skipped.
				if (tds.size() != 2) continue;

				Element spanSubject = tds.get(0);
				if (spanSubject != null) {
					spanSubject = spanSubject.select("span").first();
					if (spanSubject != null) {
						newTeacher.setSubject(spanSubject.text());
					}
				}

				Element spanName = tds.get(1).select("span.container").first();
				if (spanName != null)
					spanName = spanName.select("span").first();
				if (spanName != null) {
					newTeacher.setName(spanName.text());
				}

				if (newTeacher.getName() != null && !newTeacher.getName().isEmpty()
						&& newTeacher.getSubject() != null && !newTeacher.getSubject().isEmpty()
				) {
					_arr.add(newTeacher);
				}
			}
		}
	}

	public  void loadFromJSON(JSONObject obj) {
		try {
			_arr.clear();
			JSONArray arr;
			if ((arr = obj.optJSONArray("_arr")) != null) {
				for (int i = 0; i < arr.length(); i++) {
					// A bad entry makes createFromJSON return null, and that null is added as is.
					// An exception stops the loop quietly, keeping the entries read so far.
					_arr.add(Teacher.createFromJSON(arr.getJSONObject(i)));
				}
			}
		} catch (Exception e) {}
	}

	public int size() {
		return _arr.size();
	}

	public static Teachers loadData(Context context, String htmlDocument, String _userLogin) {
		Document doc = Parser.parse(htmlDocument, "http://petersburgedu.ru/dnevnik/");
		Element rootElement = doc.select("div.lessons-list-container").first();

		if (rootElement == null) return null;

		Teachers teachers = new Teachers();
		teachers.loadData(rootElement);
		// The fragment is saved even when no teacher was found.
		teachers.saveDocument(context, _userLogin, rootElement);
		return teachers;
	}
}
