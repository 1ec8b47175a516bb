/*
 * Parses a final-marks HTML table into a dated record of lessons. Header cells give each column's
 * date, the first cell of each body row names a subject, and the other cells yield lessons from
 * their grade, skip and comment markers. Both static factories return null when the page has no
 * such table. Otherwise they fill the record through loadData and save it as JSON, ignoring a
 * failed save so the parsed object is still returned. They differ only in whether a Context goes
 * to saveDocument.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;

public class FinalMarks extends DatedRecord {
    public static FinalMarks fromHtmlAndSave(Context ctx, String str, String filename) {
        Document doc = Parser.parse(str, "http://petersburgedu.ru/dnevnik/");
        // Only the first table with class finalmarks is parsed; any later ones are ignored.
        Element el = doc.select("table.finalmarks").first();
        if (el == null) return null;
        FinalMarks marks = new FinalMarks();
        marks.loadData(el);
        try {
            marks.saveDocument(ctx,filename, marks.saveToJSON());
        } catch (Exception e) {
        }

        return marks;
    }

    public static FinalMarks fromHtml(String str, String filename) {
        Document doc = Parser.parse(str, "http://petersburgedu.ru/dnevnik/");
        Element el = doc.select("table.finalmarks").first();
        if (el == null) return null;
        FinalMarks marks = new FinalMarks();
        marks.loadData(el);
        try {
            marks.saveDocument(filename, marks.saveToJSON());
        } catch (Exception e) {
        }

        return marks;
    }

    @Override
    protected void loadData(Element data) {
        // Header cell d maps to its text. Index 0 is skipped because that column holds subject
        // names, so body cell d and header cell d share a date.
        Element thead = data.select("thead").first();
        Map<Integer, String> dates = new Hashtable<Integer, String>();
        Elements ths = thead.select("th");
        for (int d = 1; d < ths.size(); d++) {
            String datex = ths.get(d).text();
            dates.put(d, datex);
        }
        // Clearing both lists makes a repeated load replace earlier data rather than extend it;
        // the subject list is likewise rebuilt from scratch.
        _arr.clear();
        _dates.clear();
        Elements trs = data.select("tbody").first().select("tr");
        _subjects = new Subjects();
        for (int i = 0; i < trs.size(); i++) {
            Elements tds = trs.get(i).select("td");
            if (tds.size() > 0) {
                Subject subject = new Subject();
                subject.loadData(tds.get(0));
                _subjects._arr.add(subject);
            }
        }
        // Adds one date per mark column, in order, taken from the first body row: a first row of
        // four cells adds the dates of columns 1 to 3.
        if (trs.size() > 0) {
            Elements tds = trs.get(0).select("td");
            for (int d = 1; d < tds.size(); d++)
                _dates.add(dates.get(d));
        }
        //здесь 2 лишних цикла но такая структура
        //отдельные циклы что бы строить индексы
        for (int i = 0; i < trs.size(); i++) {
            Elements tds = trs.get(i).select("td");
            // Each cell is scanned three times, for grades, skip markers and comment markers. Each
            // pass builds its own Lesson with the same date and subject and keeps it only if it
            // gathered an entry, so one cell yields zero to three lessons.
            for (int d = 1; d < tds.size(); d++) {
                Elements markers = tds.get(d).select("span.grade");
                {
                    Lesson lesson = new Lesson();
                    lesson.date = dates.get(d);
                    lesson.subject = _subjects.get(i)._name;
                    for (int m = 0; m < markers.size(); m++) {
                        Grade grade = new Grade();
                        grade.mark = markers.get(m).text();
                        grade.comment = markers.get(m).attr("title");
                        // Entries whose text is exactly "+" are dropped here and in the
                        // comment-marker pass, but skip markers are kept whatever their text.
                        if (grade.mark.compareTo("+")!=0)
                            lesson.grades.add(grade);
                    }
                    if (lesson.grades.size() > 0)
                        _arr.add(lesson);
                }
                markers = tds.get(d).select("i.skip");
                {
                    Lesson lesson = new Lesson();
                    lesson.date = dates.get(d);
                    lesson.subject = _subjects.get(i)._name;
                    for (int m = 0; m < markers.size(); m++) {
                        Grade grade = new Grade();
                        grade.mark = markers.get(m).text();
                        grade.comment = markers.get(m).attr("title");
                        lesson.grades.add(grade);
                    }
                    if (lesson.grades.size() > 0)
                        _arr.add(lesson);
                }
                markers = tds.get(d).select("span.comment-marker");
                {
                    Lesson lesson = new Lesson();
                    lesson.date = dates.get(d);
                    lesson.subject = _subjects.get(i)._name;
                    for (int m = 0; m < markers.size(); m++) {
                        Grade grade = new Grade();
                        grade.mark = markers.get(m).text();
                        grade.comment = markers.get(m).attr("title");
                        if (grade.mark.compareTo("+")!=0)
                            lesson.grades.add(grade);
                    }
                    if (lesson.grades.size() > 0)
                        _arr.add(lesson);
                }
            }
        }
        // Runs only after every lesson is added, so the indexes cover the whole list.
        createIndexes();
    }
}
