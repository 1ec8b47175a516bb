/*
 * Builds a grade journal from two JSON documents: a subject list and a list of grade items.
 * Subjects from both are merged into one table keyed by id. Grade items are grouped into Lesson
 * records by lesson_id. createIndexes runs once both lists are filled, and the static loadData
 * wraps the parsing and writes the result to the given cache file.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SynchronizedSets;

public class GradesSpb2 extends Journal {

	public GradesSpb2()
	{
		_arr = new ArrayList<>();
		_mapSubjectsIndex = new HashMap<>();
		_mapDateIndex = new HashMap<>();
		_subjects = new SubjectsSpb2();
	}

	protected void loadData(Element element) {

	}

	protected void loadData(String document, String subjects_doc) throws JSONException
	{
		_arr.clear();
        JSONArray arr = (new JSONObject(document)).getJSONObject("data").getJSONArray("items");
		Lesson lesson = null;

		Hashtable<String,Lesson2> subjs = new Hashtable<String, Lesson2>();

		JSONArray subjects_arr = (new JSONObject(subjects_doc)).getJSONObject("data").getJSONArray("items");

		for (int i=0; i< subjects_arr.length(); i++)
		{
			//берем предмет, проверяем есть ли такой в массиве, если нет добавляем в массив
			try {
				JSONObject data = subjects_arr.getJSONObject(i);
				Lesson2 subject = new SubjectSpb2();
				subject._name = data.optString("name");
				subject._id = data.optString("id");
				// The first subject seen for an id wins, and later entries with the same id are
				// ignored.
				if (subjs.containsKey(subject._id))
					continue;
				subjs.put(subject._id, subject);
			} catch (Exception ex) { continue; }
		}

		// Items are walked from last to first, and only neighbouring items with the same lesson_id
		// merge. For lesson ids A, A, B, C, A in processing order, the result is A with two
		// grades, then B, C, and a separate A with one grade.
		for (int i=arr.length()-1; i>=0; i--) {
			JSONObject data;
			GradeSpb2 grade;
			try {
				data = arr.getJSONObject(i);
				String estimate_type_code = data.optString("estimate_type_code");
				if (!estimate_type_code.isEmpty()) {
					int estimate_type = Integer.parseInt(estimate_type_code);
					// Type codes 3000–3013 are dropped. A non-numeric type code throws, and the
					// catch skips that item.
					if (estimate_type >= 3000 && estimate_type <= 3013)
						continue;
				}
				Lesson2 subject = new SubjectSpb2();
				subject._name = data.optString("subject_name");
				subject._id = data.optString("subject_id");
				// Subjects named only by grade items are added here, so they appear even if the
				// subject document lacks them.
				if (!subjs.containsKey(subject._id))
					subjs.put(subject._id, subject);
				grade = new GradeSpb2();
				grade.loadData(data);
				if (lesson != null)
				{
					if (!lesson.lessonId.equalsIgnoreCase(data.optString("lesson_id")))
					{
						_arr.add(lesson);
						lesson = null;
					} else {
						lesson.grades.add(grade);
					}
				}
				if (lesson != null)
					continue;
				lesson = new Lesson();
			} catch (Exception esx) {
				continue;
			}
			try {
				lesson.lessonId = data.optString("lesson_id");
				lesson.subject = data.optString("subject_name");
				lesson.date = data.optString("date");
				lesson.typeCode = data.optInt("estimate_type_code");
				lesson.grades.add(grade);
			} catch (Exception esx) {
			}
		}
		// The last open lesson is never added inside the loop, so it is added here.
		if (lesson != null)
			_arr.add(lesson);

		// Hashtable iteration order is unspecified, so subject order in _subjects follows neither
		// document.
		Iterator<Map.Entry<String, Lesson2>> it = SynchronizedSets.synchronizedEntries(subjs).iterator();
		while (it.hasNext()) {
			Map.Entry<String, Lesson2> entry = it.next();
			_subjects._arr.add(entry.getValue());
		}

		createIndexes();

	}



	public static Journal loadData(
			Context context,
			String json,
			String subjects_json,
			String filename)
	{
		GradesSpb2 doc = new GradesSpb2();
		// A parse error is swallowed and whatever was read before it is kept. Saving is skipped
		// only when both lessons and subjects are empty.
		try
		{
			doc.loadData(json, subjects_json);
		}
		catch(Exception ex)
		{
		}

		if (doc._arr.size() == 0)
		{
			if (doc._subjects.size() == 0)
				return doc;
		}

		doc.saveDocument(context, filename, doc.saveToJSON());
		return doc;
	}

}
