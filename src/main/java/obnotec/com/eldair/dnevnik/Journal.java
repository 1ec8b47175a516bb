package obnotec.com.eldair.dnevnik;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.FileCache;

/**
 * A grades document: the lessons with their marks (_arr) and the subjects (_subjects), indexed by
 * subject name and by date. Stored as JSON with "class_id", from which createFromJSON rebuilds the
 * same subclass.
 */
public abstract class Journal extends FileCache {
    public ArrayList<Lesson> _arr = new ArrayList<Lesson>();
    public SubjectCollection _subjects;
    protected HashMap<String, ArrayList<Lesson>> _mapSubjectsIndex = new HashMap<String, ArrayList<Lesson>>();
    protected HashMap<String, ArrayList<Lesson>> _mapDateIndex = new HashMap<String, ArrayList<Lesson>>();

    protected abstract void loadData(Element element);

    public static Journal createFromJSON(JSONObject o) {
        try {
            // The class_id must name a subclass with a public no-argument constructor. Any
            // failure, including a missing key, gives null instead of a journal.
            Journal j = (Journal) Class.forName(o.getString("class_id")).getConstructor().newInstance();
            j.loadFromJSON(o);
            return j;
        } catch (Exception e) {
        }
        return null;
    }

    public void loadFromJSON(JSONObject o) {
        // A load replaces the lessons; it does not add to them.
        _arr.clear();
        JSONArray arr = o.optJSONArray("_arr");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                Lesson l = new Lesson();
                l.loadFromJSON(arr.optJSONObject(i));
                _arr.add(l);
            }
        }
        JSONObject subjects = o.optJSONObject("_subjects");
        if (subjects != null) {
            SubjectCollection s = SubjectCollection.createFromJSON(subjects);
            // An unreadable subjects object keeps the subjects already set.
            if (s != null)
                _subjects = s;
        }
        // getGradesForSubject and getGradesForDate read only the indexes. Lessons added to _arr
        // without this call are not seen by them.
        createIndexes();
    }

    public JSONObject saveToJSON() {
        try {
            JSONObject o = new JSONObject();
            // createFromJSON passes this name to Class.forName to rebuild the same subclass.
            o.put("class_id", getClass().getCanonicalName());
            JSONArray arr = new JSONArray();
            for (Lesson l : _arr)
                arr.put(l.saveToJSON());
            o.put("_arr", arr);
            if (_subjects != null)
                o.put("_subjects", _subjects.saveToJSON());
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    protected void createIndexes() {
        _mapSubjectsIndex = new HashMap<String, ArrayList<Lesson>>();
        _mapDateIndex = new HashMap<String, ArrayList<Lesson>>();
        for (Lesson l : _arr) {
            // Subjects are indexed lower-cased, so lookups by subject ignore case. Dates are keyed
            // exactly as stored.
            String subj = l.subject.toLowerCase();
            if (!_mapSubjectsIndex.containsKey(subj))
                _mapSubjectsIndex.put(subj, new ArrayList<Lesson>());
            _mapSubjectsIndex.get(subj).add(l);
            if (!_mapDateIndex.containsKey(l.date))
                _mapDateIndex.put(l.date, new ArrayList<Lesson>());
            _mapDateIndex.get(l.date).add(l);
        }
    }

    /**
     * Completes a "dd.MM" header with the year of the current school year it falls in (September
     * to December: the starting year). The day name is not needed for that.
     */
    protected String getGradeDate(String dayMonth, String dayName) {
        try {
            String[] parts = dayMonth.trim().split("\\.");
            int month = Integer.parseInt(parts[1]);
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // In March of year Y the school year began in Y-1, so "05.10" becomes "05.10.(Y-1)"
            // and "05.03" becomes "05.03.Y".
            int startYear = cal.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? year : year - 1;
            return String.format("%02d.%02d.%d", Integer.parseInt(parts[0]), month, month >= 9 ? startYear : startYear + 1);
        } catch (Exception e) {
            // A header that does not parse as day and month is returned unchanged.
            return dayMonth;
        }
    }

    public Lesson2[] getSubjects() {
        if (_subjects == null)
            return new Lesson2[0];
        return _subjects.getArray();
    }

    public Lesson[] getGrades() {
        return _arr.toArray(new Lesson[_arr.size()]);
    }

    /**
     * A new list each time; callers may change it.
     */
    public ArrayList<Lesson> getGradesForSubject(String subject) {
        // A null subject is looked up as the empty subject name.
        ArrayList<Lesson> l = _mapSubjectsIndex.get(subject == null ? "" : subject.toLowerCase());
        return l == null ? new ArrayList<Lesson>() : new ArrayList<Lesson>(l);
    }

    public ArrayList<Lesson> getGradesForDate(String date) {
        ArrayList<Lesson> l = _mapDateIndex.get(date);
        return l == null ? new ArrayList<Lesson>() : new ArrayList<Lesson>(l);
    }

    /**
     * The average of the subject's numeric marks (weighted by Grade.weight when weighted is
     * true); 0 when it has none.
     */
    public double getGradesForSubjectAverage(String subject, boolean weighted) {
        double sum = 0, count = 0;
        for (Lesson l : getGradesForSubject(subject)) {
            for (Grade g : l.grades) {
                double v;
                try {
                    // Marks that do not parse as numbers, such as text marks, are skipped and add
                    // nothing to either sum or weight.
                    v = Double.parseDouble(convertMark(g.mark).trim());
                } catch (Exception e) {
                    continue;
                }
                double w = weighted ? g.weight : 1.0;
                sum += v * w;
                count += w;
            }
        }
        // Example: 5 with weight 2 and 4 with weight 1 give 14/3 = 4.67 weighted and 4.5
        // unweighted.
        return count == 0 ? 0 : sum / count;
    }

    /**
     * The mark as shown; the providers already give display text, so it is returned as it is.
     */
    public String convertMark(String mark) {
        return mark;
    }

    /**
     * The total line: the average of the subjects' weighted averages, e.g. "4.33"; "" when no
     * subject has a numeric mark.
     */
    public String calculate() {
        double sum = 0;
        int count = 0;
        for (Lesson2 s : getSubjects()) {
            if (s == null)
                continue;
            double avg = getGradesForSubjectAverage(s.getName(), true);
            // Subjects without a numeric mark average 0 and are left out. So is a subject whose
            // marks really average 0.
            if (avg != 0) {
                sum += avg;
                count++;
            }
        }
        if (count == 0)
            return "";
        // "#.##" drops trailing zeros, so 4.50 shows as "4.5" and 4.0 as "4". The decimal
        // separator follows the default locale.
        return new DecimalFormat("#.##").format(sum / count);
    }
}
