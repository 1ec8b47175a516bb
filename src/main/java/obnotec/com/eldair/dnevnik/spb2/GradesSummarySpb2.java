/*
 * Builds a per-period grade summary from a JSON list of summary items, a subject list and the
 * quarters, and reloads a saved summary from a cache file. Each summary item becomes its own
 * one-grade Lesson. Its lessonId and date both hold the estimate type name, so the date field
 * carries a period name rather than a calendar date. The quarter names fill the date list.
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

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SynchronizedSets;

public class GradesSummarySpb2 extends DatedRecord {

	public GradesSummarySpb2()
	{
		_arr = new ArrayList<>();
		_mapSubjectsIndex = new HashMap<>();
		_mapDateIndex = new HashMap<>();
		_subjects = new SubjectsSpb2();
	}
	/**
	 * Returns the cached journal only when it has both lessons and subjects, and null otherwise.
	 * If reading the file throws, the still-null variable is returned. If the check itself throws,
	 * the journal as built is returned.
	 */
	static public Journal loadFromCache(Context context, String filename)
	{
		Journal journal = null;
		try {
			journal = Journal.createFromJSON(new FileCache().loadJSONDocument(context, filename));
		} catch (Exception ex) {
			return journal;
		}
		try
		{
			if (journal._arr.size() != 0)
				if (journal._subjects != null && journal._subjects.size() != 0)
					return journal;
		}
		catch(Exception ex)
		{
			return journal;
		}
		return null;
	}

	protected void loadData(String summary, String subjects_doc, QuartersBase quarters) throws JSONException
	{
		_arr.clear();
        JSONArray arr = (new JSONObject(summary)).getJSONObject("data").getJSONArray("items");
		Lesson lesson = null;

		Hashtable<String,Lesson2> subjs = new Hashtable<String, Lesson2>();

		// Quarter names are appended to _dates in the order getQuarters gives them.
		for (QuartersBase.Quarter q: quarters.getQuarters())
			_dates.add(q.name);

		JSONArray subjects_arr = (new JSONObject(subjects_doc)).getJSONObject("data").getJSONArray("items");

		for (int i=0; i< subjects_arr.length(); i++)
		{
			//берем предмет, проверяем есть ли такой в массиве, если нет добавляем в массив
			try {
				JSONObject data = subjects_arr.getJSONObject(i);
				Lesson2 subject = new SubjectSpb2();
				subject._name = data.optString("name");
				subject._id = data.optString("id");
				if (subjs.containsKey(subject._id))
					continue;
				subjs.put(subject._id, subject);
			} catch (Exception ex) { continue; }
		}

		// Summary items are not grouped, and inserting each at index 0 reverses the input: items
		// X, Y, Z end up as Z, Y, X.
		for (int i=0; i< arr.length(); i++) {
			GradeSpb2 grade;
			try {
				JSONObject data = arr.getJSONObject(i);
				Lesson2 subject = new SubjectSpb2();
				subject._name = data.optString("subject_name");
				subject._id = data.optString("subject_id");
				if (!subjs.containsKey(subject._id))
					subjs.put(subject._id, subject);
				grade = new GradeSpb2();
				grade.loadData(data);
				lesson = new Lesson();
				lesson.lessonId = data.optString("estimate_type_name");
				lesson.subject = data.optString("subject_name");
				lesson.date = data.optString("estimate_type_name");
				lesson.typeCode = data.optInt("estimate_type_code", 0);
				lesson.grades.add(grade);
				_arr.add(0, lesson);
			} catch (Exception esx) {
				continue;
			}
		}

		Iterator<Map.Entry<String, Lesson2>> it = SynchronizedSets.synchronizedEntries(subjs).iterator();
		while (it.hasNext()) {
			Map.Entry<String, Lesson2> entry = it.next();
			_subjects._arr.add(entry.getValue());
		}

		createIndexes();

	}



	public static DatedRecord loadData(
			Context context,
			String json,
			String subjects_json,
			QuartersBase quarters,
			String filename)
	{
		GradesSummarySpb2 summary = new GradesSummarySpb2();
		// Any parse error discards the whole summary and returns null, while GradesSpb2 keeps
		// partial data. A summary with no lessons and no subjects is returned without being saved.
		try
		{
			summary.loadData(json, subjects_json, quarters);
		}
		catch(Exception ex)
		{
			return null;
		}

		if (summary._arr.size() == 0)
		{
			if (summary._subjects.size() == 0)
				return summary;
		}

		summary.saveDocument(context, filename, summary.saveToJSON());
		return summary;
	}

}
