/*
 * Holds a teacher's name and subject and converts it to and from JSON. saveToJSON records the
 * runtime class name under "class_id", so createFromJSON can rebuild that class through its
 * no-argument constructor before loading the fields.
 */
package obnotec.com.eldair;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class Teacher  {

	protected String _name;
	protected String _subject;

	public static Teacher createFromJSON(JSONObject obj) {
		Teacher newTeacher;
		try {
			// Any failure here, such as a missing key, an unknown class, no public default
			// constructor, or a class that is not a Teacher, yields null.
			Class<?> clazz = Class.forName(obj.getString("class_id"));
			try {
				// Find the default constructor
				Constructor<?> constructor = clazz.getConstructor();

				// Create a new object of that type
				newTeacher = (Teacher) constructor.newInstance();

			} catch (Exception f) {
				return null;
			}
			newTeacher.loadFromJSON(obj);
			return newTeacher;
		} catch (Exception e) {
			return null;
		}
	}

	public String getName() {
		return _name;
	}

	public String getSubject() {
		return _subject;
	}

	public  void loadFromJSON(JSONObject obj) {
		// optString gives an empty string for a missing key, so reloaded fields are never null.
		_name=obj.optString("_name");
		_subject = obj.optString("_subject");
	}

	public JSONObject saveToJSON() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("class_id",getClass().getCanonicalName());
			obj.put("_name", _name);
			obj.putOpt("_subject", _subject);
			return obj;
		} catch (Exception e) {
    		return null;
		}
	}

	public void setName(String name) {
		_name = name;
	}

	public void setSubject(String subject) {
		_subject = subject;
	}
}
