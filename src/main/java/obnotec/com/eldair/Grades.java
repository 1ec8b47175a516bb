package obnotec.com.eldair;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SubjectCollection;

public class Grades extends Journal {

	/**
	 * Parses the text as HTML and takes the first div.size-limiter. If none is found, a name
	 * containing "period_year" is handed to FinalMarks.fromHtmlAndSave and any other name yields
	 * null. Otherwise the block is read into a new Grades object, which is saved under the given
	 * name only when it holds grades or subjects.
	 */
	public static Journal loadData(Context context, String text, String name)
	{
		Element e = Parser.parse(text, "http://petersburgedu.ru/dnevnik/").select("div.size-limiter").first();
		if (e == null)
		{
			if (name.indexOf("period_year") != -1)
				return FinalMarks.fromHtmlAndSave(context, text, name);
			return null;
		}

		Grades g = new Grades();
		g.loadData(e);

		// A page that produced neither grades nor subjects is returned as an empty journal and
		// nothing is written for it.
		if(g._arr.size() == 0 && g._subjects.size() == 0)
			return g;

		g.saveDocument(context, name, g.saveToJSON());
		return g;
	}


	/**
	 * Same flow as the Context overload, except the HTML fallback is keyed on "grades_sum" and
	 * goes to FinalMarks.fromHtml, and saving uses the context-free saveDocument.
	 */
	public static Journal loadData(String text, String name)
	{
		Element e = Parser.parse(text, "http://petersburgedu.ru/dnevnik/").select("div.size-limiter").first();
		if (e == null)
		{
			if (name.indexOf("grades_sum") != -1)
				return FinalMarks.fromHtml(text, name);
			return null;
		}

		Grades g = new Grades();
		g.loadData(e);

		if(g._arr.size() == 0 && g._subjects.size() == 0)
			return g;
		g.saveDocument(name, g.saveToJSON());
		return g;
	}


	public HistoryStore getDiff(Grades new_journal) {
		return new HistoryStore();
	}

	public static Journal loadFromCache(Context context, String filenameNoExt)
	{
		// Defaults requireGrades to true, so a cached journal with subjects but no grades is
		// rejected.
		return loadFromCache(context, filenameNoExt, true);
	}

	/**
	 * Returns null when the cached journal has no subjects, or has no grades while requireGrades
	 * is true. Any exception from loading or parsing also becomes null instead of propagating.
	 */
	public static Journal loadFromCache(Context context, String filenameNoExt, boolean requireGrades)
	{
		try
		{
			Journal j = Journal.createFromJSON(new FileCache().loadJSONDocument(context, filenameNoExt));
			if (requireGrades && j._arr.size() == 0)
				return null;
			if (j._subjects.size() == 0)
				return null;
			return j;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Unlike the HTML loaders, any exception here, including malformed JSON, yields null rather
	 * than an empty journal.
	 */
	public static Journal loadData2(String text, String subjects_text, String name)
	{
		Grades g = new Grades();
		try
		{
			g.loadData2(text, subjects_text);
			if (g._arr.size() == 0 && g._subjects.size() == 0)
				return g;
			g.saveDocument(name, g.saveToJSON());
			return g;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Journal loadData3(String text, SubjectCollection subjects, String name)
	{
		Grades g = new Grades();
		try
		{
			g.loadData3(text, subjects);
			if (g._arr.size() == 0 && g._subjects.size() == 0)
				return g;
			g.saveDocument(name, g.saveToJSON());
			return g;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	protected void loadData(Element page)
	{
		// Subjects are read first because body row i of the marks table is named from
		// _subjects.get(i), so rows and subjects must line up by index.
		_subjects = new Subjects();
		_subjects.loadData(page);

		Element marksTable = page.select("table.marks-table").first();
		if (marksTable == null) return;

		Elements trs = marksTable.select("thead").first().select("tr");

		Hashtable<Integer, String> gradeDates = new Hashtable<Integer, String>();
		//верхняя таблица вида
		//    понедельник 12.11   вторник 13.10
		// 1ю 2ю 5ю            5ю
		// следим за кол-вом колонок colspan, чтобы попадать на нужную пару
		// далее идет таблица с оценками из этой пары дней и дополнение списка _arr
		for (Integer i = 0, j = 0; i < trs.size(); i++) {
			Elements cells = trs.get(i).select("th");
			for (Integer k = 0; k < cells.size(); k++) {
				//первая строка - счетчик объединенных 1-над уроком 4-2-2-1 для двух дней
				//вторая - "день.месяц"
				//далее - оценки каждый в своей ячейке
				if (i == 0) {
					// A header cell without a numeric colspan makes Integer.valueOf throw, and
					// nothing in this method catches it.
					Integer span = Integer.valueOf(cells.get(k).attr("colspan"));
					String day = cells.get(k).text();
					for (Integer g = 0; g < span; g++, j++)
						gradeDates.put(j, day);
				} else {
					//2 строка
					String day = cells.get(k).text();
					//day="день.месяц"
					day = cells.get(k).select("i").first().text();
					// The text of the first i element is combined with the day text already stored
					// for column k, and the result replaces that column's entry.
					day = getGradeDate(day, gradeDates.get(k));
					gradeDates.put(k, day);
				}
			}
		}

		_arr.clear();

		//нижняя таблица под верхней, оценки по предметам, по строке на предмет
		Elements trs2 = marksTable.select("tbody").first().select("tr");
		for (int i = 0; i < trs2.size(); i++)
		{
			// Cell index j is the same column index used as a key in gradeDates.
			Elements cells = trs2.get(i).select("td");

			//сразу оценки - с предметом
			for (int j = 0; j < cells.size(); j++)
			{
				//оценки - цветные span
				Elements marks = cells.get(j).select("span.grade");

				// Each cell can add up to three separate Lesson entries with the same date and
				// subject: one for marks, one for skips and one for comment markers. Each is added
				// only if it collected at least one item.
				Lesson l = new Lesson();
				l.date = gradeDates.get(j);
				l.subject = _subjects.get(i).getName();
				for (int k = 0; k < marks.size(); k++)
				{
					Grade g = new Grade();
					g.mark = marks.get(k).text();
					g.comment = marks.get(k).attr("title");
					// A plain "+" is dropped from marks and comment markers, but skip markers
					// below are kept whatever their text.
					if (g.mark.compareTo("+") != 0)
						l.grades.add(g);
				}
				if (l.grades.size() > 0)
					_arr.add(l);

				//пропущенные уроки = i.skip
				l = new Lesson();
				l.date = gradeDates.get(j);
				l.subject = _subjects.get(i).getName();
				marks = cells.get(j).select("i.skip");
				for (int k = 0; k < marks.size(); k++)
				{
					Grade g = new Grade();
					g.mark = marks.get(k).text();
					g.comment = marks.get(k).attr("title");
					l.grades.add(g);
				}
				if (l.grades.size() > 0)
					_arr.add(l);

				//комментарии = span.comment-marker
				l = new Lesson();
				l.date = gradeDates.get(j);
				l.subject = _subjects.get(i).getName();
				marks = cells.get(j).select("span.comment-marker");
				for (int k = 0; k < marks.size(); k++)
				{
					Grade g = new Grade();
					g.mark = marks.get(k).text();
					g.comment = marks.get(k).attr("title");
					if (g.mark.compareTo("+") != 0)
						l.grades.add(g);
				}
				if (l.grades.size() > 0)
					_arr.add(l);
			}
		}

		createIndexes();
	}


	protected void loadData2(String text, String subjects_text) throws JSONException
	{
		Subjects s = new Subjects();
		s.loadData2(new JSONArray(subjects_text));
		loadData3(text, s);
	}

	protected void loadData3(String text, SubjectCollection subjects) throws JSONException
	{
		_subjects = subjects;
		HashMap<String, Lesson2> map = new HashMap<String, Lesson2>();
		// Subject ids map to the subject at the same index, so _arr and get(i) are expected to
		// stay parallel.
		for (int i=0; i<_subjects._arr.size(); i++)
			map.put(_subjects._arr.get(i)._id, _subjects.get(i));

		_arr.clear();

		JSONArray arr = new JSONArray(text);

		HashMap<String, Lesson> map_lessons = new HashMap<String, Lesson>();
		// Records are grouped by lesson_id. Records for lessons A, B, A give two lessons, with A
		// holding two grades. Date and subject come from the first record seen for each id.
		for (int i=0; i<arr.length(); i++)
		{
			JSONObject j = arr.getJSONObject(i);
			String lesson_id = j.getString("lesson_id");

			Grade gr = new Grade();
			gr.mark=j.getString("mark_name");
			gr.comment = j.getString("control_name");

			if (!map_lessons.containsKey(lesson_id))
			{
				Lesson l = new Lesson();
				// The yyyy-MM-dd date is reformatted with DateUtils.formatDate so that
				// putChronologically can read it back with DateUtils.parseDate.
				l.date = DateUtils.formatDate(DateUtils.parseWithPattern(j.getString("lesson_date"), "yyyy-MM-dd"));
				l.lessonId = lesson_id;
				String subject_id = j.getString("subject_id");

				// The subject name comes from the supplied subjects, then the default table, and
				// finally the raw id.
				if (map.get(subject_id) != null)
					l.subject = map.get(subject_id)._name;
				else if (Subjects.getDefaultSubjects().get(subject_id) != null)
					l.subject = Subjects.getDefaultSubjects().get(subject_id);
				else
					l.subject = subject_id;
				map_lessons.put(lesson_id, l);
			}
			map_lessons.get(lesson_id).grades.add(gr);
		}

		// HashMap iteration order is arbitrary, so the order of _arr comes only from the insertion
		// in putChronologically.
		for (Map.Entry<String,Lesson> entry : map_lessons.entrySet())
			putChronologically(entry.getValue());
		createIndexes();
	}


	/**
	 * Inserts before the first lesson whose date is not earlier, so a lesson with an equal date
	 * goes ahead of the existing ones. With dates 1, 3, 3, a new 3 lands at index 1.
	 */
	private void putChronologically(Lesson l)
	{
		Date lesson_date = DateUtils.parseDate(l.date);
		for (int i=0; i<_arr.size(); i++)
		{
			if (lesson_date.compareTo(DateUtils.parseDate(_arr.get(i).date)) <= 0)
			{
				_arr.add(i, l);
				// Clearing l marks the lesson as placed, so the fallback append below is skipped.
				l = null;
				break;
			}
		}

		//если место не нашлось, то в конец
		if (l != null)
			_arr.add(l);
	}
}
