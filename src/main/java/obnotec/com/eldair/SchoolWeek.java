/*
 * Builds a week of school lessons from one of several inputs: cached JSON, a JSON array of lesson
 * records merged with journal grades and subject names, a bell or subject list, a nested JSON
 * timetable, or an HTML timetable page. Each parser first collects lessons into _arrSubj, a
 * 6-by-20 grid indexed by weekday and lesson slot whose cells are lists. It then flattens the grid
 * into one SchoolDay per weekday in _arrDays. The static factories create a week, run one parser
 * and usually save the result with saveDocument only when _arrDays came out non-empty.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.Lesson2;

public class SchoolWeek extends SchoolWeekBase {

    /**
     * Reads a week saved earlier as JSON through FileCache. A missing document gives null, and any
     * exception from reading or from loadFromJSON is printed and also gives null.
     */
    public static SchoolWeek loadFromCache(String fn) {
        try {
            Log.d("SchoolWeek", "Load2: "+fn);
            JSONObject o = FileCache.loadJSONDocument(fn);
            if (o == null)
                return null;
            SchoolWeek w = new SchoolWeek();
            w.loadFromJSON(o);
            return w;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads through the base class's context-aware loadJSONDocument instead of FileCache, and
     * swallows every exception, returning null without logging it.
     */
    public static SchoolWeek loadFromCache(Context ctx, String fn) {
        SchoolWeek w = new SchoolWeek();
        try {
            Log.d("SchoolWeek", "Load: "+fn);
            w.loadFromJSON(w.loadJSONDocument(ctx, fn));
            return w;
        } catch (Exception e) {
            return null;
        }
    }

	@SuppressWarnings("rawtypes")
	protected void loadData2(String p_str, HashMap<String, Lesson> hmJournal, HashMap<String, Lesson2> hmSubjects, SchoolWeek prevWeek) throws JSONException {
		JSONArray res = new JSONArray(p_str);
		if (res.length() == 0)
			return;
		_arrDays = new ArrayList<>(6);
		for (int i = 0; i < 7; i++)
			_arrDays.add(new SchoolDay());
		_arrSubj = new Object[6][20];

        // Maps lesson number to start and end time, learned from prevWeek, so records without
        // begin or end can borrow the time of the same numbered lesson from the week before.
        Hashtable<Integer, String> timetableStart = new Hashtable<>();
        Hashtable<Integer, String> timetableEnd = new Hashtable<>();

        if (prevWeek != null) {
            for (int i = 0; i < prevWeek._arrDays.size(); i++) {
                SchoolDay day = prevWeek._arrDays.get(i);
                for (int il = 0; il < day.lessons.size(); il++) {
                    Lesson2 l = (Subject) day.lessons.get(il);
                    if (l == null)
                        continue;
                    // Only the first non-empty time per lesson number is kept. For example, if
                    // Monday's lesson 2 starts at 09:00 and Tuesday's lesson 2 at 09:05, lesson 2
                    // maps to 09:00.
                    if (!timetableStart.containsKey(l._idx) && !l._timeStart.isEmpty())
                        timetableStart.put(l._idx, l._timeStart);

                    if (!timetableEnd.containsKey(l._idx) && !l._timeEnd.isEmpty())
                        timetableEnd.put(l._idx, l._timeEnd);
                }
            }
        }

        Calendar c = Calendar.getInstance();
		for (int i = 0; i < res.length(); i++) {
			JSONObject x = res.getJSONObject(i);
			String id = x.optString("id");
			String date = x.getString("date");
			String subjId = x.getString("subject_id");
			String num = x.getString("number");
			// The Calendar is reused across records; setTime replaces its moment entirely, so
			// nothing carries over from the previous record.
			c.setTime(DateUtils.parseDate(date));
			WeekDay d = WeekDay.fromCalendarDay(c.get(Calendar.DAY_OF_WEEK));
			// Cells are created only when a record lands in them, so a slot with no record stays
			// null and later becomes a null entry in the day.
			if (_arrSubj[d.getIsoDay()-1][Integer.parseInt(num)-1] == null) {
				_arrSubj[d.getIsoDay()-1][Integer.parseInt(num)-1] = new ArrayList();
            }
            Subject s = new Subject();
            // The name comes from the supplied subject map first, then from the default subject
            // table; if neither knows subjId, no name is set.
            if (hmSubjects.get(subjId) != null)
                s.putName(hmSubjects.get(subjId)._name);
            else if (Subjects.getDefaultSubjects().get(subjId) != null)
                s.putName(Subjects.getDefaultSubjects().get(subjId));
            s.putUrl("");
            s._idx = x.getInt("number");
			s._id = subjId;
			s._theme = x.optString("theme");
			s._homework = x.optString("homework");
			s._date = date;
            if (id != null)
                s._grade = hmJournal.get(id);
			s._timeStart = x.optString("begin");
			s._timeEnd = x.optString("end");
            // Time borrowing and the "0000" cleanup run only when a previous week is given.
            // loadBells passes null, so weeks built from bells keep each record's own times.
            if (prevWeek != null) {
                if ((s._timeStart == null || s._timeStart.isEmpty()) && timetableStart.containsKey(s._idx))
                    s._timeStart = timetableStart.get(s._idx);
                if ((s._timeEnd == null || s._timeEnd.isEmpty()) && timetableEnd.containsKey(s._idx))
                    s._timeEnd = timetableEnd.get(s._idx);

                // If the cell's first entry has _date "0000", it is removed before this record is
                // appended, so this record takes position 0 in the cell.
                if (((ArrayList) _arrSubj[d.getIsoDay() - 1][Integer.parseInt(num) - 1]).size() != 0) {
                    String prevDate = ((Lesson2) ((ArrayList) _arrSubj[d.getIsoDay() - 1][Integer.parseInt(num) - 1]).get(0))._date;
                    if (prevDate != null && prevDate.equalsIgnoreCase("0000")) {
                        ((ArrayList) _arrSubj[d.getIsoDay() - 1][Integer.parseInt(num) - 1]).remove(0);
                    }
                }
            }
			((ArrayList)_arrSubj[d.getIsoDay()-1][Integer.parseInt(num)-1]).add(s);
		}
		// Drops the seven placeholder days; the loop below rebuilds exactly one day per grid row.
		_arrDays.clear();
		// first lesson of each slot keeps its place; further lessons fill empty slots or are appended
		for (int j = 0; j < _arrSubj.length; j++) {
			SchoolDay w  = new SchoolDay();
			w.day = WeekDay.fromIsoDay(j+1);
			for (int i = 0; i < _arrSubj[j].length; i++) {
				ArrayList ar = (ArrayList)_arrSubj[j][i];
				if ( (ar == null) || (ar.size() == 0)) {
					w.lessons.add(null);
					continue;
				}
				// Slot i holds lesson number i+1, so each day starts with exactly 20 entries,
				// nulls included.
				w.lessons.add((Lesson2)ar.get(0));
			}
			// Worked example: cells [A], empty, [B, C] first give A, null, B. C then goes into the
			// first null, at index 1, giving A, C, B. Appending happens only once all 20 slots are
			// filled.
			for (int i = 0; i < _arrSubj[j].length; i++) {
				ArrayList ar = (ArrayList)_arrSubj[j][i];
				if ( (ar == null) )
					continue;
				for (int i2 = 1; i2 < ar.size(); i2++) {
					int add_pos = 0;
					for (; add_pos < w.lessons.size(); ++add_pos) {
						if (w.lessons.get(add_pos) == null) {
							w.lessons.set(add_pos, (Lesson2)ar.get(i2));
							break;
						}
					}
					if (add_pos == w.lessons.size())
						w.lessons.add((Lesson2)ar.get(i2));
				}

			}
			this._arrDays.add(w);
		}
	}

    /**
     * Builds grade lookups keyed by lessonId and subject lookups keyed by _id from the journal. An
     * exception while reading journal entries is swallowed, keeping whatever grades were added
     * before it. A null journal gives empty maps, so lessons get no grades and only default names.
     */
    protected void loadData2(String str, Journal journal, SchoolWeek prevWeek) throws JSONException {
        // Only logs; parsing is the same whether or not the payload contains "file".
        if (str.contains("file"))
            Log.d("SchoolWeek", "file");
        HashMap<String, Lesson> hmJournal = new HashMap<>();
        HashMap<String, Lesson2> hmSubjects = new HashMap<>();
        if (journal != null) {
            try {
                for (int i = 0; i < journal._arr.size(); ++i) {
                    hmJournal.put(journal._arr.get(i).lessonId, journal._arr.get(i));
                }
            } catch (Exception ex) {
            }
            for (int i = 0; i < journal._subjects._arr.size(); i++) {
                Lesson2 s = journal._subjects._arr.get(i);
                hmSubjects.put(s._id, s);
            }
        }
        loadData2(str, hmJournal, hmSubjects, prevWeek);
    }

    /**
     * Builds a week from lesson records plus a separate bell or subject list and saves it under fn
     * only when days were produced. Any exception is printed and yields null.
     */
    public static SchoolWeek loadDataBells(String str, String strBells, String fn) {
        try {
            SchoolWeek w = new SchoolWeek();
            w.loadBells(str, strBells);
            if (w._arrDays.size() > 0) {
                Log.d("SchoolWeek", "Save: "+fn);
                w.saveDocument(fn, w.saveToJSON());
            }
            return w;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses strBells with Subjects and maps each entry's _id to the entry, so loadData2 takes its
     * subject names from this list. No journal grades and no previous week are used.
     */
    protected void loadBells(String str, String strBells) throws JSONException {
		Subjects bells = new Subjects();
		bells.loadData2(new JSONArray(strBells));
		HashMap<String, Lesson2> sbells = new HashMap<>();
		for (int i = 0; i < bells._arr.size(); i++) {
			sbells.put(bells._arr.get(i)._id, bells.get(i));
		}
        loadData2(str, new HashMap<String, Lesson>(), sbells, null);
    }

    /**
     * Expects a JSON object whose "lessons" array is nested by lesson number, then day, then the
     * lessons in that slot. So lessons[i][j][k] lands in grid row j, column i, with _idx i+1.
     * Attached files are appended to the homework as HTML links, and marks become the lesson's
     * grades.
     */
    protected void loadData(String str) {
		_arrDays = new ArrayList<>(6);
		for (int l = 0; l < 7; l++)
			_arrDays.add(new SchoolDay());
		_arrSubj = new Object[6][20];

		try {
			JSONObject jObject = new JSONObject(str);
			JSONArray days = jObject.getJSONArray("days");
			JSONArray lessons = jObject.getJSONArray("lessons");

			for (int i = 0; i < lessons.length(); ++i) {
				JSONArray col = lessons.getJSONArray(i);
				for (int j = 0; j < col.length(); ++j) {
					JSONArray jday = col.getJSONArray(j);
					for (int k = 0; k < jday.length(); ++k) {
						JSONObject jlesson = jday.getJSONObject(k);
						Lesson2 s  = new Subject();
						s.putName(jlesson.optString("title"));
						s.putUrl(jlesson.optString("url"));
						s._idx = i+1;
						if (_arrSubj[j][i] == null)
							_arrSubj[j][i] = new ArrayList();
						s._theme =  jlesson.optString("theme");
						s._homework =  jlesson.optString("homeWork");
						JSONArray files = jlesson.optJSONArray("files");
						// Each file adds a carriage return and then an anchor whose text is the
						// file's title. Any "/dnevnik/" in its url is replaced with the site's
						// absolute address. For example, homework "Ex. 5" with one file becomes
						// "Ex. 5\r<a href=...>title</a>".
						if (files != null && files.length() > 0) {
							for (int il = 0; il < files.length(); il++) {
								JSONObject jfile = files.getJSONObject(il);
								String url = jfile.optString("url");
								if (url != null) {
									String furl = String.format("<a href=\"%s\">%s</a>", url.replace("/dnevnik/", "https://petersburgedu.ru/dnevnik/"), jfile.optString("title"));
									s._homework = s._homework + "\r";
									s._homework = s._homework + furl;
								}
							}
						}
						// The grade holder is attached even when there are no marks, so every
						// lesson from this path has a non-null _grade, possibly with an empty
						// grades list.
						Lesson lessonGrades = new Lesson();
						lessonGrades.subject = s._name;
						JSONArray marks = jlesson.optJSONArray("marks");
						if (marks != null) {
							for (int ml = 0; ml < marks.length(); ml++) {
								JSONObject jmark = marks.getJSONObject(ml);
								Grade gr = new Grade();
								gr.mark = jmark.optString("value");
								gr.comment = jmark.optString("description");
								lessonGrades.grades.add(gr);

							}
						}
						s._grade = lessonGrades;
						((ArrayList)_arrSubj[j][i]).add(s);
					}
				}
			}
		} catch (Exception ex) {
			// A week that fails to parse has no days, so it is not saved over the stored one.
			_arrDays.clear();
			return;
		}
        // Same flattening as in loadData2: the first entry of each slot stays in place, and extra
        // entries fill the day's first null slot or are appended.
        _arrDays.clear();
        for (int j = 0; j < _arrSubj.length; j++) {
            SchoolDay w  = new SchoolDay();
            w.day = WeekDay.fromIsoDay(j+1);
            for (int i = 0; i < _arrSubj[j].length; i++) {
                ArrayList ar = (ArrayList)_arrSubj[j][i];
                if ( (ar == null) || (ar.size() == 0)) {
                    w.lessons.add(null);
                    continue;
                }
                w.lessons.add((Lesson2)ar.get(0));
            }
            for (int i = 0; i < _arrSubj[j].length; i++) {
                ArrayList ar = (ArrayList)_arrSubj[j][i];
                if ( (ar == null) )
                    continue;
                for (int i2 = 1; i2 < ar.size(); i2++) {
                    int add_pos = 0;
                    for (; add_pos < w.lessons.size(); ++add_pos) {
                        if (w.lessons.get(add_pos) == null) {
                            w.lessons.set(add_pos, (Lesson2)ar.get(i2));
                            break;
                        }
                    }
                    if (add_pos == w.lessons.size())
                        w.lessons.add((Lesson2)ar.get(i2));
                }

            }
            this._arrDays.add(w);
        }
	}

    @Override
    protected void loadData(Element doc) {
		_arrDays = new ArrayList<>(6);
		for (int i = 0; i < 7; i++)
			_arrDays.add(new SchoolDay());
		_arrSubj = new Object[6][20]; 

	       
		// The next free grid slot per day column. It persists across lesson groups, so a day's
		// lessons are packed into slots 0, 1, 2 and so on in page order, whatever group they came
		// from.
		Hashtable<Integer, Integer> free_lessons = new Hashtable<Integer, Integer>();
		
		for (int ol = 0;; ol++) {

	        Elements lesson_rows = doc.select(String.format("tr.lesson-%s", ol+1));
	        if (lesson_rows.size() == 0)
	        	break;

	        // Reset for each lesson group, so a header's number and time apply only to lesson rows
	        // in the same group.
	        Hashtable<Integer, Integer> lessons_count = new Hashtable<Integer, Integer>(); //номер урока (по дням недели)
	        Hashtable<Integer, String> days_times = new Hashtable<Integer, String>();
	        
	        for (Element lesson_row: lesson_rows) {
	            // Day columns td.day-1 to td.day-6 map to grid rows 0 to 5.
	            for (int i = 1; i < 7; i++) {


	                Element day_node = lesson_row.select(String.format("td.day-%s", i)).first();
	                if (day_node == null)
	                	continue;
		        	// The h5 test looks at the whole row, not the cell. A row with a heading in
		        	// any day counts as a lesson row, and its cells without headings are skipped
		        	// below.
		        	if (lesson_row.select("h5").size() == 0) {
		        		Elements day_data = day_node.select("span.count");
		        		if (day_data.first() != null) {
				        	try {
				        			// A count that is not an integer is ignored, leaving the
				        			// lesson's _idx unset by this parser.
				        			lessons_count.put(i, Integer.parseInt(day_data.first().text().trim()));
				        	} catch (Exception tm) {}
		        		}
		        		
		        		day_data = day_node.select("span.time"); //часы
		        			
	        			Element dd = day_data.first();
	        			if (dd != null) {
	        				String tm = dd.text();
	        				days_times.put(i, tm);
	        			}
		        		continue;
		        	}
	        		Elements lessonHeadings =  day_node.select("h5");
	        		if (lessonHeadings.size() == 0)
	        			continue;

		        	if (!free_lessons.containsKey(i)) {
		        		free_lessons.put(i,0);
		        	} 
		        	Integer render_ls = free_lessons.get(i);
		        	for (int ls_num = 0; ls_num < lessonHeadings.size(); ls_num++) {
		        		Element lessonHeading = lessonHeadings.get(ls_num);
		        	
			        	Element link = lessonHeading.select("a[href]").first();
			        	// A heading without a link creates no lesson and uses up no slot.
			        	if (link == null) { 
		                	continue;     		
			        	}
			        	Subject s  = new Subject();
			        	s.putName(link.attr("title"));
			        	s.putUrl(link.attr("href"));
		        	
			        	if (lessons_count.containsKey(i)) {
			        		s._idx = lessons_count.get(i);
			        	}
			        	if (days_times.containsKey(i)) {
			        		s.setTimes(days_times.get(i));
			        	}
			        	
			        	if (_arrSubj[i - 1][render_ls] == null)
			        		_arrSubj[i - 1][render_ls] = new ArrayList<Subject>();		        	

			            // Theme, homework and grades are all looked up under the link's
			            // grandparent, the element holding this one lesson.
			            Element theme = link.parent().parent().select("p.about").first();
			            if (theme != null) {
			        		s._theme = theme.text();
			        	}
			            Element homework =  link.parent().parent().select("p.homework").first();
			            if (homework != null) {
			            	String hw = homework.html();
			            	// Keeps only the text after the first "<br>", or all of it when there is none.
			            	s._homework = hw.substring(hw.contains("<br>") ? hw.indexOf("<br>") + 4 : 0, hw.length()).trim();
			            	// Relative /dnevnik/ links inside the homework are rewritten to
			            	// absolute ones on the site host.
			            	if (-1 != s._homework.indexOf((String.format("<a href=\"")))) 
			            		s._homework = s._homework.replace("<a href=\"/dnevnik/", "<a href=\"https://petersburgedu.ru/dnevnik/");
			        	}
		        	
			            //оценки
			            Element lessonDiv = link.parent().parent();
	                	Lesson lessonGrades = new Lesson();
	                	lessonGrades.subject = s._name;

			            for (int k = 0; k < lessonDiv.children().size(); k++) {
			            	Element gradeEl = lessonDiv.child(k);
			            	// Any child whose class name contains "grade" is a mark. Its text,
			            	// with one trailing comma removed, is the mark, so "5," becomes "5",
			            	// and its title attribute is the comment.
			            	if (gradeEl.className().contains("grade")) {
			            		Element grade = lessonDiv.child(k);
			            		Grade gr = new Grade();
			            		gr.mark = grade.text();
			            		if (gr.mark.endsWith(","))
			            			gr.mark = gr.mark.substring(0, gr.mark.length() - 1);
			            		gr.comment = grade.attr("title");
			            		lessonGrades.grades.add(gr);	
			            	}
			            }
			        	s._grade = lessonGrades;
			        	((ArrayList)_arrSubj[i - 1][render_ls]).add(s);
			        	render_ls++;
		        	}
		        	
		        	// Stores the advanced counter so the next lesson row for this day continues
		        	// after the slots just filled.
		        	free_lessons.put(i, render_ls);
	            }
	        }
		}
       
        // Each cell here holds at most one lesson because render_ls advances after every add. The
        // second pass therefore adds nothing, and nulls only follow a day's last lesson.
        _arrDays.clear();
        for (int j = 0; j < _arrSubj.length; j++) {
            SchoolDay w  = new SchoolDay();
            w.day = WeekDay.fromIsoDay(j+1);

            for (int i = 0; i < _arrSubj[j].length; i++) {
                ArrayList ar = (ArrayList)_arrSubj[j][i];
                if ( (ar == null) || (ar.size() == 0)) {
                    w.lessons.add(null);
                    continue;
                }
                w.lessons.add((Lesson2)ar.get(0));
            }
            for (int i = 0; i < _arrSubj[j].length; i++) {
                ArrayList ar = (ArrayList)_arrSubj[j][i];
                if ( (ar == null) )
                    continue;
                for (int i2 = 1; i2 < ar.size(); i2++) {
                    int add_pos = 0;
                    for (; add_pos < w.lessons.size(); ++add_pos) {
                        if (w.lessons.get(add_pos) == null) {
                            w.lessons.set(add_pos, (Lesson2)ar.get(i2));
                            break;
                        }
                    }
                    if (add_pos == w.lessons.size())
                        w.lessons.add((Lesson2)ar.get(i2));
                }

            }
            this._arrDays.add(w);
        }
    }
    
    /**
     * Parses the page against the diary base URI and looks for table.week-lessons. A page without
     * the table but with the back-forward block counts as a week without lessons: setEmptyData
     * fills it, and it is saved and returned. Any other page without the table returns null and
     * saves nothing.
     */
    public static SchoolWeek loadData(String str, String fn) {
        Element doc = Parser.parse(str, "http://petersburgedu.ru/dnevnik/");
        Element table = doc.select("table.week-lessons").first();
        if (table == null) {
        	if (doc.select("div.timetable-back-forward").first() != null) {
        		SchoolWeek sw = new SchoolWeek();
        		sw.setEmptyData();
        		sw.saveDocument(fn, sw.saveToJSON());
        		return sw;
        	}
        	return null;
        }
        SchoolWeek w = new SchoolWeek();
		w.loadData(table);
        if (w._arrDays.size() > 0) {
            Log.d("SchoolWeek", "Save: "+fn);
            w.saveDocument(fn, w.saveToJSON());
        }
        return w;
    }

    /**
     * Wraps the instance loadData2 and saves under fn only when days were produced. Any exception,
     * including malformed JSON, is printed and yields null.
     */
    public static SchoolWeek loadData2(String str, Journal journal, SchoolWeek prevWeek, String fn) {
        try {
        SchoolWeek w = new SchoolWeek();
        w.loadData2(str, journal, prevWeek);
        if (w._arrDays.size() > 0) {
            Log.d("SchoolWeek", "Save: "+fn);
            w.saveDocument(fn, w.saveToJSON());
        }
            return w;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Chooses the parser by the first character: "{" selects the JSON timetable, anything else is
	 * parsed as HTML. Here the empty-week page must also lack div.timetable, and that empty week
	 * is returned without being saved. Other results are saved through the context under url.
	 */
	public static SchoolWeek loadData(Context ctx, String str, String url) {
		SchoolWeek w = new SchoolWeek();
		if (str.substring(0, 1).equalsIgnoreCase("{")) {
			w.loadData(str);
		} else {
			Element doc = Parser.parse(str, "http://petersburgedu.ru/dnevnik/");
			Element table = doc.select("table.week-lessons").first();
			if (table == null) {
				if (doc.select("div.timetable").first() == null
						&& doc.select("div.timetable-back-forward").first() != null) {
					SchoolWeek sw = new SchoolWeek();
					sw.setEmptyData();
					return sw;
				}
				return null;
			}
			w.loadData(table);
		}
		// A JSON payload that failed to parse leaves _arrDays empty, so it returns an empty week
		// and skips the save.
		if (w._arrDays.size() > 0) {
			w.saveDocument(ctx, url, w.saveToJSON());
		}
		return w;
	}

}
