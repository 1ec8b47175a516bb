/*
 * Represents one lesson and fills it from a lesson detail page: the theme, grades from titled
 * panels and from a marks table outside them, and the homework text. Two subjects count as the
 * same when their id texts split into the same number of letter words and each pair of words
 * matches by prefix. clone_2 gives a shallow copy.
 */
package obnotec.com.eldair.dnevnik.ru;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;

public class SubjectDR extends Lesson2 {

    /**
     * The theme is the text of the element after the dl.info child whose text starts with the
     * lesson-theme heading; only the first match is used.
     */
    protected void loadData(Element c){
        Element el = c.select("dl.info").first();
        if (el != null){
            Iterator<Element> it = el.children().iterator();
            while (it.hasNext()) {
                el = it.next();
                if (el.text().startsWith("Тема урока")) {
                    _theme = el.nextElementSibling().text();
                    break;
                }
            }
        }

        // Created only if absent, so grades already on this lesson are kept and the panel grades
        // are appended.
        if (_grade == null)
            _grade = new Lesson();

        Iterator it = c.select("div.panel").iterator();
        while(it.hasNext()){
            Element el3 = (Element) it.next();
            Element el4 = el3.select("h3").first();
            if (el4 == null)
                continue;
            String s = el4.text();
            // Both grade panels add to the same grade list; the homework panel replaces _homework
            // with the text of its rows.
            if (s.equalsIgnoreCase("Присутствие на уроке и комментарий учителя")) {
                _grade.grades.addAll(getGrades(el3));
            } else if (s.equalsIgnoreCase("Домашние задания")) {
                _homework = getHomeWork(el3);
            } else if (s.equalsIgnoreCase("Оценки за работу на уроке")) {
                _grade.grades.addAll(getGrades(el3));

            }
        }


        // Only a table.marks outside the panels is read here, so the marks of the panels above
        // are not added twice.
        Element el2 = c.select("table.marks").first();



        if (el2 != null && el2.closest("div.panel") == null){

            Elements rows = el2.select("tr");
            // Row 0 is skipped as the header. Column 0 gives the comment shared by every span.mark
            // in column 1, and each span becomes one Grade.
            for (int i = 1; i < rows.size(); i++) {
                String comment = rows.get(i).child(0).text();
                Elements el3 = rows.get(i).child(1).select("span.mark");
                Iterator it3 = el3.iterator();
                while (it3.hasNext()) {
                    Grade g = new Grade();
                    g.comment = comment;
                    g.mark = ((Element) it3.next()).text();
                    if (_grade == null)
                        _grade = new Lesson();
                    _grade.grades.add(g);
                }
            }
        }

    }

    /**
     * Returns null when the page has no div#content.
     */
    public static Lesson2 loadData(String docs){
        Element s = Parser.parse(docs, "http://petersburgedu.ru/dnevnik/").select("div#content").first();
        if (s == null) return null;
        SubjectDR subj = new SubjectDR();
        subj.loadData(s);
        return subj;
    }


    private ArrayList<Grade> getGrades(Element el2){
        ArrayList<Grade> arr = new ArrayList<>();
        Element el3 = el2.select("table.marks").first();
        if (el3 == null) return arr;
        Elements el4 = el3.select("tr");
        // Starts at 1 to skip the header row; a row with several marks gives several grades that
        // share one comment.
        for (int i = 1; i < el4.size(); i++) {
            String comment = el4.get(i).child(0).text();
            Elements el5 = el4.get(i).child(1).select("span.mark");
            for (Element e1 : el5){
                Grade g = new Grade();
                g.comment = comment;
                g.mark = e1.text();
                arr.add(g);
            }
        }
        return arr;
    }

    /**
     * Homework lines are the first child of each row's first cell, or the cell's own text when it
     * has no child, joined by newlines.
     */
    private String getHomeWork(Element el2){
        String res = "";
        Elements el3 = el2.select("tr");
        for (int i = 1; i < el3.size(); i++){
            Element e1 = el3.get(i).child(0);
            if (e1 != null) {
                if (!res.isEmpty())
                    res += "\n";
                res += (e1.childrenSize() > 0 ? e1.child(0) : e1).text();
            }
        }
        return res;
    }

    /**
     * Splits into runs of letters, and any non-letter ends a run: "Art-2 class" gives ["Art",
     * "class"], so digits and punctuation are dropped.
     */
    private ArrayList<String> splitName(String name){
        ArrayList<String> ar = new ArrayList<>();
        StringBuilder sb = null;
        for (int i=0; i < name.length(); i++){
            if (sb == null) sb = new StringBuilder();
            if (!Character.isLetter(name.charAt(i))) {
                if (sb.length() > 0) {
                    ar.add(sb.toString());
                    sb = null;
                }
            } else
                sb.append(name.charAt(i));
        }

        if (sb != null && sb.length() > 0)
            ar.add(sb.toString());

        return ar;
    }

    /**
     * Equal when both names have the same word count and, at each position, one word starts with
     * the other, case-sensitively. For example "Phys. culture" matches "Physics culture", but
     * "Phys culture" does not match "Physics" alone.
     */
    private boolean compareIds(String _id1, String _id2){
        ArrayList<String> arr1 = splitName(_id1);
        ArrayList<String> arr2 = splitName(_id2);
        if (arr1.size() != arr2.size())
            return false;

        for (int i=0; i < arr1.size(); i++){
            if (!arr1.get(i).startsWith(arr2.get(i)) && !arr2.get(i).startsWith(arr1.get(i)))
                return false;
        }
        return true;
    }

    @Override
    public boolean isSubjEqual(String id){
        return compareIds(getId(), id);
    }

    /**
     * Copy is shallow: _grade and the times object are shared with the original.
     */
    @Override
    public Lesson2 clone_2(){
        Lesson2 s = new SubjectDR();
        s._homework = _homework;
        s._date = _date;
        s._grade = _grade;
        s._idx = _idx;
        s._name = _name;
        s._id = _id;
        s._url = _url;
        s._theme = _theme;
        s._grade = _grade;
        s.setTimes(getTimes());
        s._lessonUrl = _lessonUrl;
        return s;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_2();
    }

    /**
     * Matches by the word comparison in compareIds, not by exact id.
     */
    public boolean compare(Lesson2 other){
        return isSubjEqual(other.getId());
    }


    @Override
    public String getId(){
        // An empty id falls back to the name, so comparisons and clones work for subjects that
        // only have a name.
        if (_id.isEmpty())
            return _name;
        else
            return _id;
    }

    public void putId(String id){
        _id = id;
    }
}
