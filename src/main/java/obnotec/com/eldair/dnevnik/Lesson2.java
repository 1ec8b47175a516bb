/*
 * Holds one lesson record (name, links, homework, theme, date, time range, grade and attachments)
 * and moves it between three forms: the fields, a short-tag string (n, u, h, t, d, g) and a JSON
 * object. JSON records carry the runtime subclass name under class_id, so createFromJSON can
 * rebuild the right subclass by reflection and then fill it through loadFromJSON. Start and end
 * times travel as one "start - end" string that getTimes builds and setTimes splits back.
 */
package obnotec.com.eldair.dnevnik;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public abstract class Lesson2 {
    public String _name = "", _url = "", _homework = "", _theme = "", _date = "", _lessonUrl = "";
    /**
     * -1 means no lesson number; Schedule.buildFromWeeks ignores such entries when it assigns
     * slots.
     */
    public int _idx = -1;
    public String _timeStart = "", _timeEnd = "";
    public Lesson _grade;
    public String _id = "";
    public boolean _attachment = false;
    public Attachment[] _files;

    /**
     * Reads the tag string written by saveToString. Only name, url, homework, theme, date and
     * grade are reset; index, times, ids and files keep their earlier values, and each missing tag
     * leaves its field empty.
     */
    public void loadFromString(String data) {
        _name = "";
        _url = "";
        _homework = "";
        _theme = "";
        _date = "";
        _grade = new Lesson();

        // jsoup's HTML parser finds the short tags as ordinary elements, and only the first of
        // each tag is read.
        Document doc = Parser.parse(data, "");
        Element nameTag = doc.select("n").first();
        if (nameTag != null) {
            _name = nameTag.text();
        }

        Element urlTag = doc.select("u").first();
        if (urlTag != null) {
            _url = urlTag.text();
        }

        Element homeworkTag = doc.select("h").first();
        if (homeworkTag != null) {
            _homework = homeworkTag.text();
        }

        Element themeTag = doc.select("t").first();
        if (themeTag != null) {
            _theme = themeTag.text();
        }

        Element dateTag = doc.select("d").first();
        if (dateTag != null) {
            _date = dateTag.text();
        }

        Element g = doc.select("g").first();
        if(g != null){
            // The grade is parsed from the plain text of the g tag, not its markup.
            _grade.parseHtml(g.text());
        }
    }

    /**
     * Schedule.buildFromWeeks works on these copies and skips a lesson whose copy is null.
     */
    public abstract Lesson2 clone_2();

    protected abstract void loadData(Element element);

    public abstract boolean compare(Lesson2 other);


    public JSONObject saveToJSON(){
        try {
            JSONObject main = new JSONObject();
            // Stores the runtime subclass name so createFromJSON can instantiate the same type.
            main.put("class_id", getClass().getCanonicalName());
            main.put("_name", _name);
            // putOpt skips null values, so a field set to null is left out and reads back as an
            // empty string.
            main.putOpt("_url", _url);
            main.putOpt("_homework", _homework);
            main.putOpt("_theme", _theme);
            main.putOpt("_date", _date);
            // Start and end are written as one string, e.g. "08:30 - 09:15", or "" when both are
            // empty; loadFromJSON splits it again with setTimes.
            main.putOpt("_times", getTimes());
            main.putOpt("_idx", _idx);
            main.putOpt("_lessonUrl", _lessonUrl);
            main.putOpt("_id", _id);
            main.putOpt("_attachment", _attachment);
            if(_grade != null){
                JSONObject grade = _grade.saveToJSON();
                main.put("_grade", grade);
            }

            if(_files != null){
                JSONArray files = new JSONArray();
                for(int i = 0; i < _files.length; i++){
                    files.put(i, _files[i].saveToJSON());
                }
                main.put("_files", files);
            }


            return main;
        }catch (Exception e){
            // Any exception, including one from the grade or an attachment, yields null rather
            // than a partial object.
            return null;
        }
    }

    public String saveToString(boolean saveHW){
        String result = "";
        result += "<subj>";

        // The grade is written only when saveHW is true, and then _grade must be non-null;
        // otherwise the g tag is empty.
        result += String.format("<n>%s</n><u>%s</u><h>%s</h><t>%s</t><d>%s</d><g>%s</g>", _name, _url, _homework, _theme, _date, saveHW ? _grade.toXml() : "");

        result += "</subj>";
        // Line breaks become spaces so each record stays on one line.
        result = result.replace("\r", " ");
        result = result.replace("\n", " ");
        return result;
    }

    public static Lesson2 loadData(String data){
        return null;
    }

    public Lesson2(){

    }

    /**
     * Needs class_id to name a class with a public no-argument constructor; a missing key, an
     * unknown class or a failed load returns null.
     */
    public static Lesson2 createFromJSON(JSONObject o){
        try {
            Lesson2 s = (Lesson2) Class.forName(o.getString("class_id")).getConstructor().newInstance();
            s.loadFromJSON(o);
            return s;
        }catch (Exception e){

        }

        return null;
    }

    public void loadFromJSON(JSONObject main){
        _name = main.optString("_name");
        _url = main.optString("_url");
        _homework = main.optString("_homework");
        _theme = main.optString("_theme");
        _date = main.optString("_date");
        setTimes(main.optString("_times"));
        // optInt gives 0, not -1, when _idx is missing.
        _idx = main.optInt("_idx");
        _lessonUrl = main.optString("_lessonUrl");
        _id = main.optString("_id");
        _attachment = main.optBoolean("_attachment", false);
        // A new grade is always created, even when the JSON has no _grade object.
        _grade = new Lesson();
        _grade.loadFromJSON(main.optJSONObject("_grade"));

        // If _files is absent, the previous array is kept; entries that are not JSON objects stay
        // null.
        JSONArray files = main.optJSONArray("_files");
        if(files != null){
            _files = new Attachment[files.length()];
            for(int i = 0; i < files.length(); i++){
                JSONObject o = files.optJSONObject(i);
                if(o != null){
                    _files[i] = Attachment.createFromJSON(o);
                }
            }
        }
    }

    public abstract String getId();

    public void putName(String n) {
        _name = n;
    }

    public void putUrl(String n) {
        _url = n;
    }

    public void putLessonUrl(String n) {
        _lessonUrl = n;
    }

    public String getName(){
        return _name;
    }

    public String getUrl(){
        return _url;
    }

    public String getLessonUrl() {
        return _lessonUrl;
    }

    public String getTimes(){
        if((_timeStart.isEmpty() && _timeEnd.isEmpty())) return "";

        return String.format("%s - %s", _timeStart, _timeEnd);
    }

    /**
     * Trace: "08:30 - 09:15" splits on '-' into "08:30 " and " 09:15", which are trimmed into
     * start and end. With one part, such as "" or "08:30", only the start is set and the end keeps
     * its old value; parts after the second are dropped.
     */
    public void setTimes(String s){
        // Both characters are turned into '-' first, so these dash variants split the same way.
        s = s.replace((char)0x0097, '-');
        s = s.replace((char)0x2014, '-');
        String[] parts = s.split("-");
        if(parts.length > 0) {
            _timeStart = parts[0].trim().replace("-", "");
            if(parts.length > 1)
                _timeEnd = parts[1].trim().replace("-", "");
        }
    }
    public String getDate(){
        return _date;
    }
    public void setDate(String d){
        _date = d;
    }
    public String getStartTime(){
        return _timeStart;
    }
    public void setStartTime(String s){
        _timeStart = s;
    }
    public String getEndTime(){
        return _timeEnd;
    }
    public void setEndTime(String s){
        _timeEnd = s;
    }
    public abstract boolean isSubjEqual(String url);

    public String getFileUrl(Attachment a){
        return "";
    }

    @Override
    public String toString() {
        return _name;
    }
}
