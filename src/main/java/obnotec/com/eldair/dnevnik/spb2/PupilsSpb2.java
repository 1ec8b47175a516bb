/*
 * Parses the provider's pupil JSON, where each person item carries an educations array, into
 * PupilSpb2 records, one for each distinct education_id of each person. The single-document form
 * settles duplicate education ids by class number, and the multi-document form keeps the last one.
 * Both static loaders save the list to the given cache file when it is non-empty, and
 * loadFromCache reads such a file back.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obnotec.com.eldair.dnevnik.PupilInfoListBase;

public class PupilsSpb2 extends PupilInfoListBase {

	protected void loadData(Context context, String document) {
		try
		{
			// A JSONException anywhere stops parsing, but pupils already added stay in the list.
			JSONArray arr = (new JSONObject(document)).getJSONObject("data").getJSONArray("items");
			for (int i=0; i<arr.length(); i++)
			{
				JSONArray edu_arr = arr.getJSONObject(i).optJSONArray("educations");
				// Persons without an educations array give no pupil.
				if (edu_arr == null)
					continue;
				Hashtable<String, JSONObject> edus = new Hashtable<String, JSONObject>();
				for (int j=0; j<edu_arr.length(); j++) {
					if (!edu_arr.getJSONObject(j).has("education_id"))
						continue;
					// For a repeated education_id, the leading number of group_name decides which
					// copy is kept. "10 A" replaces a kept "9 A". A name that doesn't split into
					// exactly two space-separated parts, like "10", gives 0 and leaves the kept
					// copy.
					if (edus.containsKey(edu_arr.getJSONObject(j).getString("education_id")))
					{
						JSONObject kept = edus.get(edu_arr.getJSONObject(j).getString("education_id"));
						JSONObject edu = edu_arr.getJSONObject(j);

						String group_name0 = edu.optString("group_name");
						String group_name1 = kept.optString("group_name");
						int class0 = 0;
						int class1 = 0;
						String[] num_arr1 = group_name1.split(" ");
						if (num_arr1.length == 2)
						{
							try {
								class1 = Integer.parseInt(num_arr1[0]);
							} catch (Exception ex) { }
						}
						String[] num_arr0 = group_name0.split(" ");
						if (num_arr0.length == 2)
						{
							try {
								class0 = Integer.parseInt(num_arr0[0]);
							} catch (Exception ex) { }
						}
						if (class0 == 0 || class1 == 0)
							continue;
						// keep the education with the higher class number
						if (class0 > class1)
							edus.put(edu_arr.getJSONObject(j).getString("education_id"), edu_arr.getJSONObject(j));
					}
					else
						edus.put(edu_arr.getJSONObject(j).getString("education_id"), edu_arr.getJSONObject(j));
				}
				// Hashtable order is unspecified, so one person's pupils may come out in any
				// order.
				Iterator<JSONObject> it = edus.values().iterator();
				while (it.hasNext()) {
					JSONObject entry = it.next();
					PupilSpb2 pi = new PupilSpb2(arr.getJSONObject(i), entry);
					_arr.add(pi);
				}
			}
		}
		catch(JSONException ex)
		{
		}
	}

	protected void loadData(Context context, ArrayList<String> pupil_docs) {
		for (int kp=0; kp< pupil_docs.size(); kp++)
		{
			// Each document is parsed on its own, so an error ends only that document. Within a
			// person, a later education with the same id replaces the earlier one.
			try
			{
				JSONArray arr = (new JSONObject(pupil_docs.get(kp))).getJSONObject("data").getJSONArray("items");
				for (int i=0; i<arr.length(); i++)
				{
					JSONArray edu_arr = arr.getJSONObject(i).optJSONArray("educations");
					if (edu_arr == null)
						continue;
					Hashtable<String, JSONObject> edus = new Hashtable<String, JSONObject>();
					for (int j=0; j<edu_arr.length(); j++) {
						if (!edu_arr.getJSONObject(j).has("education_id"))
							continue;
						edus.put(edu_arr.getJSONObject(j).getString("education_id"), edu_arr.getJSONObject(j));
					}
					Iterator<JSONObject> it = edus.values().iterator();
					while (it.hasNext()) {
						JSONObject entry = it.next();
						PupilSpb2 pi = new PupilSpb2(arr.getJSONObject(i), entry);
						_arr.add(pi);
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	public static PupilInfoListBase loadData(
			Context context,
			String json,
			String filename)
	{
		// Null or empty input returns null. Input that parses to no pupils returns an empty list,
		// which is not saved.
		if (json == null || json.isEmpty())
			return null;
		PupilsSpb2 pupils = new PupilsSpb2();
		pupils.loadData(context, json);
		if (pupils.size() > 0)
		{
			pupils.saveDocument(context, filename, pupils.saveToJSON());
		}
		return pupils;
	}

	public static PupilInfoListBase loadData(
			Context context,
			ArrayList<String> json,
			String filename)
	{
		if (json == null || json.size() == 0)
			return null;
		PupilsSpb2 pupils = new PupilsSpb2();
		pupils.loadData(context, json);
		if (pupils.size() > 0)
		{
			pupils.saveDocument(context, filename, pupils.saveToJSON());
		}
		return pupils;
	}

	public static PupilInfoListBase loadFromCache(Context context, String filename)
	{
		// Returns null both when the file gives no document and when the document holds no pupils.
		PupilsSpb2 pupils = new PupilsSpb2();
		JSONObject pupil_doc = pupils.loadJSONDocument(context, filename);
		if (pupil_doc == null)
			return null;
		pupils.loadFromJSON(pupil_doc);
		if (pupils.size() == 0)
			return null;
		return pupils;
	}

}
