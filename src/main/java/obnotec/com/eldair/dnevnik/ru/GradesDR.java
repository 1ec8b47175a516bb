/*
 * Builds a grades journal, with lessons holding grades plus a subjects list, from several shapes
 * of server data. One path joins an overall marks object with works and work types. Two others
 * read a single subject's marks object or an array of them, and the last reads an HTML marks
 * table. Each static loadData variant creates a fresh instance and fills it through the matching
 * protected loader, which filters by period number and ends with createIndexes. The result is
 * saved to the file cache under acc only when it holds a lesson or a subject, and loadFromCache
 * reads such a file back.
 */
package obnotec.com.eldair.dnevnik.ru;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.QuartersBase;

public class GradesDR extends Journal
{
	protected QuartersBase.Quarter findQuarter(QuartersBase quarters,
			String period)
	{
		// Matches period against each quarter's id, ignoring case; the first match wins, and null
		// is returned when none match.
		List<QuartersBase.Quarter> quarterList = quarters.getQuarters();
		for (QuartersBase.Quarter quarter : quarterList)
			if (quarter.id.equalsIgnoreCase(period))
				return quarter;
		return null;
	}

	/**
	 * The works and the work types are each looked up by "id"; every
	 * mark's "Id" must point to a work whose "workType" points to a type, or the
	 * NullPointerException ends the whole load.
	 */
	protected void loadData(JSONObject olesson, JSONArray works, JSONArray workTypes, String periodNumber)
	{
		// Subjects are replaced on every load, while lessons are appended to the inherited _arr.
		_subjects = new SubjectsDR();
		try
		{
            // Works are keyed by "id" so each mark value's "Id" can reach its work; a repeated id
            // keeps the later object.
            Hashtable<String, JSONObject> worksById = new Hashtable<String, JSONObject>();
            for(int i = 0; i< works.length(); i++) {
                JSONObject w = works.getJSONObject(i);
                worksById.put(w.getString("id"), w);
            }
            Hashtable<String, JSONObject> worktypesById = new Hashtable<String, JSONObject>();
            for(int i = 0; i< workTypes.length(); i++) {
                JSONObject w = workTypes.getJSONObject(i);
                worktypesById.put(w.getString("id"), w);
            }
            JSONArray allMarks = olesson.getJSONArray("AllMarks");
            for(int i = 0; i< allMarks.length(); i++) {
                JSONObject period = allMarks.getJSONObject(i);
                // Only the AllMarks entry whose Period.Number equals periodNumber, ignoring case,
                // is read; the others are skipped.
                if(!period.getJSONObject("Period").getString("Number").equalsIgnoreCase(periodNumber)) continue;
                JSONArray subjectMarks = period.getJSONArray("SubjectMarks");
                for(int l = 0; l < subjectMarks.length(); l ++) {
                    JSONObject subjectmark = subjectMarks.getJSONObject(l);
                    String subjectId = subjectmark.getString("SubjectId");
                    String subjectName = subjectmark.getString("Name");
                    {
                        SubjectDR subject = new SubjectDR();
                        subject._name = subjectName;
                        subject.putId(subjectId);
                        _subjects._arr.add(subject);
                        JSONArray marks = subjectmark.getJSONArray("Marks"); // по датам
                        for(int m = 0; m < marks.length(); m ++) {
                            JSONObject mark = marks.getJSONObject(m);
                            // One Lesson per mark entry, collecting every value of that entry as a
                            // grade.
                            Lesson lesson = new Lesson();
                            lesson.date = "";
                            lesson.subject = subject._name;
                            JSONArray values = mark.getJSONArray("Values");
                            for(int v = 0; v < values.length(); v ++) {
                                JSONObject value = values.getJSONObject(v);
                                Grade grade = new Grade();
                                grade.mark = value.getString("Value");
                                JSONObject work = worksById.get(value.getString("Id"));
                                // The comment is the title of the work type whose id is in the
                                // work's "workType".
                                grade.comment = worktypesById.get(work.getString("workType")).getString("title");
                                // Each value overwrites the lesson date with its own work date, so
                                // the last value's date wins. A value like "yyyy-MM-ddThh:mm" has
                                // its T replaced by a space before DateUtils parses and reformats
                                // it.
                                lesson.date = worksById.get(value.getString("Id")).getString("date");
                                if(!lesson.date.isEmpty())
                                    lesson.date = DateUtils.formatDate(DateUtils.parseWithPattern(lesson.date.replace("T", " "), "yyyy-MM-dd hh:mm"));
                                lesson.grades.add(grade);
                            }
                            // Added even when Values is empty, in which case the date stays the
                            // empty string.
                            _arr.add(lesson);
                        }
                    }
                }
            }

            // Reached only when parsing succeeds; any exception empties the journal, so nothing
            // partial is saved over the cache.
            createIndexes();
		}
		catch (Exception e)
		{
			_arr.clear();
			_subjects._arr.clear();
		}
	}

    /**
     * Reads one subject: the name comes from SubjectMarks.Subject, and only the period whose
     * Number equals periodNumber contributes lessons.
     */
    protected void loadData4Subject(JSONObject olesson, String periodNumber)
    {
        _subjects = new SubjectsDR();
        try
        {
            JSONObject lessonMarks = olesson.getJSONObject("SubjectMarks");
            JSONObject subjectmark = lessonMarks.getJSONObject("Subject");
            SubjectDR subject = new SubjectDR();

                subject._name = subjectmark.getString("Name");
                _subjects._arr.add(subject);
                JSONArray periods = lessonMarks.getJSONArray("Periods");
                for(int s = 0; s < periods.length(); s ++) {
                    JSONObject period = periods.getJSONObject(s);
                    if(!period.getString("Number").equalsIgnoreCase(periodNumber)) continue;
                    JSONArray days = period.getJSONArray("Days");
                    // Days are walked from the last array element to the first, so lessons are
                    // added in reverse day order; lessons within a day keep their order.
                    for (int j = days.length()-1; j >= 0; j--) {
                        JSONObject day = days.getJSONObject(j);

                        JSONArray lessons = day.getJSONArray("LessonMarks");
                        for(int l = 0; l < lessons.length(); l ++) {

                            Lesson lesson = new Lesson();
                            lesson.subject = subject._name;
                            lesson.date = lessons.getJSONObject(l).getString("LessonDate");
                            lesson.date = DateUtils.formatDate(DateUtils.parseWithPattern(lesson.date.replace("T", " "), "yyyy-MM-dd hh:mm"));
                            JSONArray values = lessons.getJSONObject(l).getJSONArray("Values");
                            for (int v = 0; v < values.length(); v++) {
                                JSONObject value = values.getJSONObject(v);
                                Grade grade = new Grade();
                                grade.mark = value.getString("Value");
                                // Every grade of a lesson shares the lesson's WorkType, or "" when
                                // that key is absent.
                                grade.comment = lessons.getJSONObject(l).optString("WorkType");
                                lesson.grades.add(grade);
                            }
                            _arr.add(lesson);
                        }
                    }
                }
            // Reached only when parsing completes. After an exception, whatever was already added
            // stays in the journal and createIndexes is not called.
            createIndexes();
        }
        catch (Exception e)
        {
        }
    }

    public static Journal loadData4Subject(Context ctx, JSONObject olesson, String period, String acc)
    {
        GradesDR g = new GradesDR();
        g.loadData4Subject(olesson, period);
        // Nothing is cached when both lists are empty, but the empty journal is still returned.
        if (g._arr.size() == 0 && g._subjects.size() == 0)
            return g;
        g.saveDocument(ctx, acc, g.saveToJSON());
		return g;
    }

	/**
	 * The same walk as loadData4Subject, repeated for every element of the array, with each
	 * element adding its own subject.
	 */
	protected void loadData(JSONArray olesson, String periodNumber)
	{
		_subjects = new SubjectsDR();
		try
		{
			for (int i = 0; i < olesson.length(); i++)
			{
                JSONObject lessonMarks = olesson.getJSONObject(i).getJSONObject("SubjectMarks");
				JSONObject subjectmark = lessonMarks.getJSONObject("Subject");
				SubjectDR subject = new SubjectDR();
				subject._name = subjectmark.getString("Name");
				_subjects._arr.add(subject);
                JSONArray periods = lessonMarks.getJSONArray("Periods");
                for(int s = 0; s < periods.length(); s ++) {
                    JSONObject period = periods.getJSONObject(s);
                    if(!period.getString("Number").equalsIgnoreCase(periodNumber)) continue;
                    JSONArray days = period.getJSONArray("Days");
                    for (int j = days.length()-1; j >= 0; j--) {
                        JSONObject day = days.getJSONObject(j);

                        JSONArray lessons = day.getJSONArray("LessonMarks");
                        for(int l = 0; l < lessons.length(); l ++) {

                            Lesson lesson = new Lesson();
                            lesson.subject = subject._name;
                            lesson.date = lessons.getJSONObject(l).getString("LessonDate");
                            lesson.date = DateUtils.formatDate(DateUtils.parseWithPattern(lesson.date.replace("T", " "), "yyyy-MM-dd hh:mm"));
                            JSONArray values = lessons.getJSONObject(l).getJSONArray("Values");
                            for (int v = 0; v < values.length(); v++) {
                                JSONObject value = values.getJSONObject(v);
                                Grade grade = new Grade();
                                grade.mark = value.getString("Value");
                                grade.comment = lessons.getJSONObject(l).optString("WorkType");
                                lesson.grades.add(grade);
                            }
                            _arr.add(lesson);
                        }
                    }
                }
			}
            createIndexes();
		}
		catch (Exception e)
		{
		}
	}

    public static Journal loadData(Context ctx, JSONArray olesson, String period, String acc)
    {
        GradesDR g = new GradesDR();
        g.loadData(olesson, period);
        if (g._arr.size() == 0 && g._subjects.size() == 0)
            return g;
        g.saveDocument(ctx, acc, g.saveToJSON());
        return g;
    }

    /**
     * Entry point for the AllMarks format; works and workTypes are the lookup arrays that the
     * protected loader joins against.
     */
    public static Journal loadData(Context ctx, JSONObject olesson, JSONArray works, JSONArray workTypes, String period, String acc)
    {
        GradesDR g = new GradesDR();
        g.loadData(olesson, works, workTypes, period);
        if (g._arr.size() == 0 && g._subjects.size() == 0)
            return g;
        g.saveDocument(ctx, acc, g.saveToJSON());
        return g;
    }

	/**
	 * Returns null unless the cached journal has at least one lesson and one subject; an
	 * unreadable file or a failed rebuild also ends in null through the catch.
	 */
	public static Journal loadFromCache(Context ctx, String fileName)
	{
		try
		{
			JSONObject json = new FileCache().loadJSONDocument(ctx, fileName);
			Journal res = Journal.createFromJSON(json);
			if (res._arr.size() == 0)
				return null;
			if (res._subjects.size() == 0)
				return null;
			return res;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Row layout expected: cell 1 holds the subject name and an optional link, cell 2 holds
	 * ".mark" elements; a row with fewer than three cells is skipped.
	 */
	protected void loadData(Element table)
	{
        Log.d("Dnevnik", "GradesDR.loadData - start");
		Elements trs = table.select("tr");
		_subjects = new SubjectsDR();

		for (int i = 0; i < trs.size(); i++)
		{
			Elements tds = trs.get(i).select("td");
			if (tds.size() < 3)
				continue;
			SubjectDR s = new SubjectDR();
			// The subject name is the full text of cell 1, link text included; the link's href, if
			// any, becomes the subject URL.
			s._name = tds.get(1).text();
			Element a = tds.get(1).select("a").first();
			if (a != null)
				s._url = a.attr("href");
			_subjects._arr.add(s);
			// Each .mark element in cell 2 becomes its own Lesson with a single grade.
			for (Element m : tds.get(2).select(".mark"))
			{
				Lesson g = new Lesson();
				g.subject = s._name;
				Grade mk = new Grade();
				mk.mark = m.text();
				String title = m.attr("title");

				String date = "";
				if (!title.isEmpty())
				{
					// The title is read as "comment, date, rest": the text before the first ", "
					// is the comment, and the trimmed text up to the next ", " is the date.
					int p1 = title.indexOf(", ");
					if (-1 != p1)
					{
						mk.comment = title.substring(0, p1);
						// Cutting at p1 + 1 keeps the space that followed the comma, which is why
						// the date is trimmed below.
						title = title.substring(p1 + 1, title.length());
						// Without a second ", " the date stays empty, though the comment is kept.
						int p2 = title.indexOf(", ");
						if (-1 != p2)
						{
							date = title.substring(0, p2).trim();
							// преобразуем в дд.ММ.ГГГГ
							try
							{
								// Month names are parsed in the device's default locale; if
								// parsing fails, the date keeps its raw extracted text.
								SimpleDateFormat sdfInput = new SimpleDateFormat("dd MMMM yyyy");
								Date d = sdfInput.parse(date);
								sdfInput = new SimpleDateFormat("dd.MM.yyyy");
								date = sdfInput.format(d);
							}
							catch (Exception e)
							{
							}

						}
					}
					else
					{
						// в заголовке только комментарий, без даты
						mk.comment = title;
					}

				}
				g.date = date;
				g.grades.add(mk);
				if (g.grades.size() > 0)
					_arr.add(g);
			}

		}
		// Runs even when no row qualified, leaving empty lists and indexes.
		createIndexes();
        Log.d("Dnevnik", "GradesDR.loadData - end");
	}

	public static Journal loadData(Context ctx, String text, String acc)
	{
		// The base URI lets jsoup resolve relative links. Null is returned, and nothing is cached,
		// when the page has no table with class marks.
		Document doc = Parser.parse(text, "http://petersburgedu.ru/dnevnik/");
		Element table = doc.select("table.marks").first();
		if (table == null)
        {
            return null;
        }
		GradesDR g = new GradesDR();
		g.loadData(table);
		if (g._arr.size() == 0 && g._subjects.size() == 0)
			return g;
		g.saveDocument(ctx, acc, g.saveToJSON());
		return g;
	}
}
