/*
 * Pupil record built from a person object and one of its education objects, with no URLs of its
 * own.
 */
package obnotec.com.eldair.dnevnik.spb2;

import org.json.JSONObject;
import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.PupilInfo;

public class PupilSpb2 extends PupilInfo {

	public PupilSpb2()
	{
	}

	public PupilSpb2(JSONObject person, JSONObject education)
	{
        try
        {
            // A missing field is left empty and the others are still filled.
            _fio = String.format("%s %s %s", person.optString("surname"), person.optString("firstname"), person.optString("middlename"));
            // The uuid comes from the person, while the id, class and school come from the
            // education, so each education of one person gives a record with its own id.
            _uuid = person.optString("hash_uid");
            _id = education.optString("education_id");
            _class = education.optString("group_name");
            _classUrl = education.optString("group_id");
            _school = education.optString("institution_name");
            _schoolUrl = education.optString("institution_id");
        }
        catch(Exception ex)
        {
        }
	}

	/**
	 * Returns null, as do the other URL getters below.
	 */
	public String getMarksUrl() {
		return null;
	}

	public String getSubjectHistoryUrl(String subject) {
		return null;
	}

	public String getTimetableUrl() {
		return null;
	}

	protected void loadData(Element element) {

	}
}
