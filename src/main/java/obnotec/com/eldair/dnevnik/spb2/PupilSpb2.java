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
            // Any missing field stops filling at that point, so fields after it keep their
            // defaults.
            _fio = String.format("%s %s %s", person.getString("surname"), person.getString("firstname"), person.getString("middlename"));
            _uuid = person.getString("hash_uid");
            _id = education.getString("education_id");
            _class = education.getString("group_name");
            _classUrl = education.getString("group_id");
            _school = education.getString("institution_name");
            _schoolUrl = education.getString("institution_id");
        }
        catch(Exception ex)
        {
        }
	}

	/**
	 * This source provides no per-pupil URLs, so these methods all return null.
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
