package obnotec.com.eldair.dnevnik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * The marks one lesson got: date (dd.MM.yyyy, or a period name in the summary), subject, lesson id,
 * estimate type code and the list of Grade. Not a timetable lesson; that is Lesson2.
 */
public class Lesson {
    public String date = "";
    public String subject = "";
    public String lessonId = "";
    public int typeCode = 0;
    public ArrayList<Grade> grades = new ArrayList<Grade>();

    public Lesson() {
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public JSONObject saveToJSON() {
        try {
            JSONObject o = new JSONObject();
            o.put("date", date);
            o.put("subject", subject);
            o.put("lessonId", lessonId);
            o.put("typeCode", typeCode);
            JSONArray arr = new JSONArray();
            for (Grade g : grades) {
                JSONObject go = new JSONObject();
                go.put("mark", g.mark);
                go.put("comment", g.comment);
                go.put("typeCode", g.typeCode);
                go.put("weight", g.weight);
                arr.put(go);
            }
            o.put("grades", arr);
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object leaves the lesson empty: a timetable lesson without marks stores no "_grade".
     */
    public void loadFromJSON(JSONObject o) {
        grades.clear();
        if (o == null)
            return;
        date = o.optString("date");
        subject = o.optString("subject");
        lessonId = o.optString("lessonId");
        typeCode = o.optInt("typeCode");
        JSONArray arr = o.optJSONArray("grades");
        if (arr == null)
            return;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject go = arr.optJSONObject(i);
            if (go == null)
                continue;
            Grade g = new Grade();
            g.mark = go.optString("mark");
            g.comment = go.optString("comment");
            g.typeCode = go.optString("typeCode");
            // A stored mark without a weight counts as 1.0.
            g.weight = go.optDouble("weight", 1.0);
            grades.add(g);
        }
    }

    /**
     * The lesson as escaped markup, so that it survives as the text of a tag (Lesson2's &lt;g&gt;)
     * and comes back through parseHtml.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<lesson date=\"%s\" subject=\"%s\" id=\"%s\" type=\"%d\">",
                esc(date), esc(subject), esc(lessonId), typeCode));
        for (Grade g : grades) {
            sb.append(String.format("<grade mark=\"%s\" comment=\"%s\" type=\"%s\" weight=\"%s\"></grade>",
                    esc(g.mark), esc(g.comment), esc(g.typeCode), String.valueOf(g.weight)));
        }
        sb.append("</lesson>");
        // The whole markup is escaped once more, so it stays text rather than tags inside the
        // enclosing element. Attribute values end up escaped twice.
        return esc(sb.toString());
    }

    private static String esc(String s) {
        // "&" must be replaced first, or the entities written by the later replacements would be
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads the markup toXml writes, either as it is or still escaped once.
     */
    public void parseHtml(String html) {
        grades.clear();
        if (html == null)
            return;
        Document doc = Parser.parse(html, "");
        Element l = doc.select("lesson").first();
        if (l == null) {
            // No lesson tag means the markup came still escaped. Taking the parsed text unescapes
            // it once, and it is parsed again.
            doc = Parser.parse(doc.text(), "");
            l = doc.select("lesson").first();
        }
        if (l == null)
            return;
        date = l.attr("date");
        subject = l.attr("subject");
        lessonId = l.attr("id");
        try {
            // A missing or non-numeric type gives 0, as in a new lesson.
            typeCode = Integer.parseInt(l.attr("type"));
        } catch (Exception e) {
            typeCode = 0;
        }
        for (Element e : l.select("grade")) {
            Grade g = new Grade();
            g.mark = e.attr("mark");
            g.comment = e.attr("comment");
            g.typeCode = e.attr("type");
            try {
                // A missing or unreadable weight falls back to 1.0, as in loadFromJSON.
                g.weight = Double.parseDouble(e.attr("weight"));
            } catch (Exception ex) {
                g.weight = 1.0;
            }
            grades.add(g);
        }
    }

    /**
     * True when the two lessons differ: another subject, or marks one has and the other lacks.
     * The marks of this lesson that other lacks are added to outDiff.
     */
    public boolean diffGrades(Lesson other, ArrayList outDiff) {
        // A missing lesson or one for another subject reports all of this lesson's marks as new.
        if (other == null || !subject.equalsIgnoreCase(other.subject)) {
            outDiff.addAll(grades);
            return true;
        }
        // Marks are matched by text, and each mark of other pairs with only one mark here. For
        // example, "5 5" against "5" puts one 5 into outDiff.
        ArrayList<Grade> rest = new ArrayList<Grade>(other.grades);
        for (Grade g : grades) {
            boolean found = false;
            for (int i = 0; i < rest.size(); i++) {
                if (rest.get(i).mark.equals(g.mark)) {
                    rest.remove(i);
                    found = true;
                    break;
                }
            }
            if (!found)
                outDiff.add(g);
        }
        // Marks only other has are not added to outDiff, but they still make the result true.
        // Entries already in outDiff from the caller also make it true.
        return !outDiff.isEmpty() || !rest.isEmpty();
    }

    /**
     * The marks separated by spaces, e.g. "5 4".
     */
    public String joinMarks() {
        StringBuilder sb = new StringBuilder();
        for (Grade g : grades) {
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(g.mark);
        }
        return sb.toString();
    }
}
