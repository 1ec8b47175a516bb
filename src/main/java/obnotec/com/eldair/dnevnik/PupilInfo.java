/*
 * Abstract profile of one pupil: full name, class, school, ids and URLs, with helpers that derive
 * display strings from them. saveToJSON writes every field plus class_id, the runtime class name.
 * The static loadFromJSON reads class_id back, creates that class through its public no-argument
 * constructor and refills the fields, so a concrete subclass needs such a constructor to be
 * restored.
 */
package obnotec.com.eldair.dnevnik;

import org.json.JSONObject;

import obnotec.com.eldair.FileCache;

public abstract class PupilInfo extends FileCache {

    public String getId() {
        return _id;
    }

    /**
     * Splits the full name on single spaces and returns the second word when there are two or
     * three words, so "A B C" gives "B". With one word, or four or more, it returns the whole
     * name. Repeated spaces produce empty words and change the count.
     */
    public String getShortName() {
        String[] family = _fio.split(" ");
        if (family.length == 3) {
            return family[1];
        } else if (family.length == 2) {
            return family[1];
        }
        return _fio;
    }

    /**
     * Removes every occurrence of the prefix "ГУП "; a null class gives an empty string.
     */
    public String getPupilClass() {
        if (_class == null) {
            return "";
        }
        return _class.replace("ГУП ","");
    }

    public void setPupilClass(String class_name) {
        _class = class_name;
    }

    /**
     * Joins the short name and the class as "name, class". It uses a fixed default label when the
     * short name is empty and leaves out the class part when the class is empty.
     */
    public String getAlias() {
        StringBuilder result = new StringBuilder(getShortName().isEmpty() ? "Ученик" : getShortName());
        if (!getPupilClass().isEmpty()) {
            result.append(", ");
            result.append(getPupilClass());
        }
        return result.toString();
    }

    public String getFio() {
        return _fio;
    }

    public String getSchool() {
        return _school;
    }

    public String getSchoolUrl() {
        return _schoolUrl;
    }
    public String getUuid(){
        return _uuid;
    }

    /**
     * Returns the text after the first "№", so "X №12" gives "12" and "X № 12" gives " 12" with
     * its space. Without the sign, it returns the whole school name.
     */
    public String getSchoolNumber() {
        if (_school == null) {
            return "";
        }
        if (-1 != _school.indexOf("№")) {
            return _school.substring(_school.indexOf("№") + 1, _school.length());
        } else {
            return _school;
        }
    }

    /**
     * Keeps only the digit characters of the class, so "10А" gives "10". Character.isDigit also
     * accepts non-ASCII digits.
     */
    public String getPupilClassNumber() {
        String res = getPupilClass();
        StringBuilder sb = new StringBuilder();
        for (char r : res.toCharArray()) {
            if (Character.isDigit(r)) {
                sb.append(r);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null on any failure, such as a missing class_id, an unknown class, a class that is
     * not a PupilInfo, or one without a public no-argument constructor.
     */
    public static PupilInfo loadFromJSON(JSONObject json_data) {
        try {
            String type_id = json_data.getString("class_id");
            PupilInfo new_pupil = (PupilInfo) Class.forName(type_id).getConstructor().newInstance();
            new_pupil._fio = json_data.optString("_fio");
            new_pupil._class = json_data.optString("_class");
            new_pupil._school = json_data.optString("_school");
            new_pupil._schoolUrl = json_data.optString("_schoolUrl");
            new_pupil._id = json_data.optString("_id");
            new_pupil._isFromParent = json_data.optBoolean("_isFromParent");
            new_pupil._classUrl = json_data.optString("_classUrl");
            new_pupil._uuid = json_data.optString("_uuid");
            return new_pupil;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * JSONObject.put with a null value removes the key. A null _class set through setPupilClass is
     * therefore left out, and loadFromJSON reads it back as an empty string.
     */
    public JSONObject saveToJSON() {
        try {
            JSONObject result = new JSONObject();
            String className = this.getClass().getCanonicalName();
            result.put("class_id", className);
            result.put("_fio", _fio);
            result.put("_class", _class);
            result.put("_school", _school);
            result.put("_schoolUrl", _schoolUrl);
            result.put("_id", _id);
            result.put("_isFromParent", _isFromParent);
            result.put("_classUrl", _classUrl);
            result.put("_uuid", _uuid);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    public String _fio = "";    //ФИО
    protected String _class = "";
    protected String _school = "";
    protected String _schoolUrl = "";
    protected String _id = "";  //ID в строке
    public boolean _isFromParent = false; //from parent list
    public String _classUrl = "";
    public String _uuid = "";
}
