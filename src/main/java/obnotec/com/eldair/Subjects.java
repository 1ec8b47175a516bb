/*
 * Builds the subject list from a page's lessons list or from JSON, and keeps it in a per-login
 * cache. The static loadData parses the HTML, fills Subject entries from the cells, and saves them
 * as JSON only when at least one was found. loadFromCache reads that JSON back and gives null when
 * nothing usable is stored. getDefaultSubjects offers a fixed id-to-name table built on first use.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SubjectCollection;

public class Subjects extends SubjectCollection {
	/**
	 * Built lazily by getDefaultSubjects and shared by all callers; several ids map to the same
	 * name.
	 */
	private static HashMap<String,String> defaultSubjects;

	public static HashMap<String, String> getDefaultSubjects() {
		if (defaultSubjects == null) {
			defaultSubjects = new HashMap<>();
			defaultSubjects.put("199","Химия");
			defaultSubjects.put("174","История");
			defaultSubjects.put("548000135305","Иностранный язык (английский)");
			defaultSubjects.put("602000086787","Физкультура (бассейн)");
			defaultSubjects.put("196","Окружающий мир");
			defaultSubjects.put("548000017333","Физическая культура (плавание)");
			defaultSubjects.put("1721000106676","Иностранный язык (английский)");
			defaultSubjects.put("3149","Алгебра и начала математического анализа");
			defaultSubjects.put("194","Обществознание");
			defaultSubjects.put("5518","Информатика");
			defaultSubjects.put("34192","Искусство (Музыка и ИЗО)");
			defaultSubjects.put("172","Алгебра");
			defaultSubjects.put("185","Русский язык");
			defaultSubjects.put("9000","Основы религиозных культур и светской этики");
			defaultSubjects.put("191","Информатика и ИКТ");
			defaultSubjects.put("206","Основы безопасности жизнедеятельности");
			defaultSubjects.put("186","Литературное чтение");
			defaultSubjects.put("612000218082","Иностранный язык(английский)");
			defaultSubjects.put("3139","География");
			defaultSubjects.put("1634000324289","Электив Химия/информатика");
			defaultSubjects.put("178","Иностранный язык");
			defaultSubjects.put("1230000112293","Иностранный язык (английский)");
			defaultSubjects.put("173","Геометрия");
			defaultSubjects.put("213000080062","Иностранный язык (английский)");
			defaultSubjects.put("1634000320929","Электив математика/русский язык");
			defaultSubjects.put("175","Обществознание (включая экономику и право)");
			defaultSubjects.put("602000232236","Физкультура (ритмика)");
			defaultSubjects.put("190","Математика");
			defaultSubjects.put("205","Физическая культура");
			defaultSubjects.put("602000124184","Иностранный язык (английский язык)");
			defaultSubjects.put("187","Литература");
			defaultSubjects.put("202","Изобразительное искусство");
			defaultSubjects.put("612000217958","Иностранный язык(немецкий)");
			defaultSubjects.put("198","Физика");
			defaultSubjects.put("3156","История и культура Санкт-Петербурга");
			defaultSubjects.put("200","Технология");
			defaultSubjects.put("34279","Искусство (МХК)");
			defaultSubjects.put("1634000324176","Электив Русский язык/математика");
			defaultSubjects.put("203","Музыка");
			defaultSubjects.put("602000124185","Иностранный язык (немецкий язык)");
			defaultSubjects.put("1634000320931","Электив химия/иностранный язык");
			defaultSubjects.put("197","Биология");
			defaultSubjects.put("602000195320","Физкультура (ОБЖ)");
		}
		return defaultSubjects;
	}

	public static Subjects loadFromCache(Context context, String _userLogin) {
		Subjects subjects = new Subjects();
		try {
			subjects.loadFromJSON(subjects.loadJSONDocument(context, _userLogin));
			// An empty cache counts as a miss, as does any exception while reading or parsing, so
			// callers need only a null check.
			if (subjects._arr.size() == 0) return null;
		} catch (Exception e) {
			return null;
		}
		return  subjects;
	}

	@Override
	public void loadData(Element element) {
		// Only the first div.lessons-list is read, and entries are appended without clearing, so
		// calling this twice on one object doubles the list.
		Element el = element.select("div.lessons-list").first();
		if (el != null) {
			Elements cells = el.select("div.cell");
			for (Element cell : cells) {
				Subject subject = new Subject();
				subject.loadData(cell);
				_arr.add(subject);
			}
		}
	}

	/**
	 * Replaces the whole list. Each object must have "name" and "id" keys, or getString throws and
	 * the list stays partly filled.
	 */
	public void loadData2(JSONArray jArr) throws JSONException {
		_arr.clear();
		for (int i=0; i< jArr.length(); i++) {
			JSONObject obj = jArr.getJSONObject(i);
			Lesson2 subj = new Subject();
			subj._name = obj.getString("name");
			subj._id = obj.getString("id");
			_arr.add(subj);
		}
	}

	public static Subjects loadData(Context context, String htmlDocument, String _userLogin) {
		// The base URI only affects resolution of relative links; hrefs read later through attr
		// stay as written in the page.
		Document doc = Parser.parse(htmlDocument, "http://petersburgedu.ru/dnevnik/");
		Element rootElement = doc.select("div.lessons-list-container").first();
		if (rootElement == null) return null;

		Subjects subjects = new Subjects();
		subjects.loadData(rootElement);
		// An empty result is returned but not written, so this path never stores a list that
		// loadFromCache would treat as a miss.
		if (subjects._arr.size() > 0) {
			subjects.saveDocument(context,
					_userLogin,
					subjects.saveToJSON());
		}
		return subjects;
	}
}
