/*
 * Keeps a list of entry and exit records, each a direction with date and time strings, with
 * duplicates detected by a key built from all three. Records sit both in the ordered _arr list and
 * in the _index map, and addItem keeps the two in step. The list round-trips through JSON:
 * saveToJSON writes the concrete class name, the page count and every entry. createFromJSON
 * rebuilds an instance of the named class by reflection and then calls loadFromJSON on it.
 */
package obnotec.com.eldair.dnevnik.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.FileCache;

public class ScudBase extends FileCache
{
	public enum Direction {
		In, Out;
	}

	public class JournalEntry {

		private String date;
		private Direction direction;
		private String time;

		protected JournalEntry() {
		}

		public JournalEntry(Direction direction, String date, String time) {
			super();
			this.direction = direction;
			this.date = date;
			this.time = time;
		}

		public String getDate() {
			return date;
		}

		public Direction getDirection() {
			return direction;
		}

		public String getKey() {
			// Joins the parts without separators; for example, In with "01.09" and "08:30" gives
			// "In01.0908:30".
			return direction.toString() + date + time;
		}

		public String getTime() {
			return time;
		}

		public void loadFromJSON(JSONObject jso) {
			try {
				// valueOf throws for any name other than In or Out, and the exception leaves date
				// and time unread.
				direction = Direction.valueOf(jso.getString("_dir"));
				date = jso.getString("_date");
				time = jso.getString("_time");
			} catch (Exception e) {
			}
		}

		public JSONObject saveToJSON() {
			try {
				JSONObject jo = new JSONObject();
				jo.put("class_id", getClass().getCanonicalName());
				jo.put("_dir", direction.toString());
				jo.put("_date", date);
				jo.put("_time", time);
				return jo;
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static ScudBase createFromJSON(JSONObject json) {
		try {
			ScudBase res = null;
			// Requires a public no-argument constructor on the class named by class_id; any
			// failure here or in the load returns null.
			res = (ScudBase) Class.forName(json.getString("class_id")).getConstructor().newInstance();
			res.loadFromJSON(json);
			return res;
		} catch (Exception e) {
			return null;
		}
	}
	public ArrayList<JournalEntry> _arr = new ArrayList<>();
	/**
	 * Maps getKey() to its entry so that addItem can skip a record whose key is already present.
	 */
	protected HashMap<String, JournalEntry> _index = new HashMap<>();
	/**
	 * -1 means the page count is unknown; loadFromJSON also falls back to it when "_pages" is
	 * missing.
	 */
	public int _pages = -1;
	protected void loadData(String data) {
	}

	protected void addItem(JournalEntry journalEntry)
	{
		if (!_index.containsKey(journalEntry.getKey())) {
			_arr.add(journalEntry);
			_index.put(journalEntry.getKey(), journalEntry);
		}
	}
	public void loadFromJSON(JSONObject json) {
		try {
			_arr.clear();
			_pages = json.optInt("_pages", -1);
			JSONArray arr = json.optJSONArray("_arr");
			if (arr != null)
				for (int i = 0; i < arr.length(); i++) {
					JournalEntry je = new JournalEntry();
					je.loadFromJSON(arr.getJSONObject(i));
					// Each stored entry goes through addItem, so a repeated key is dropped rather
					// than duplicated.
					addItem(je);
				}
		} catch (Exception e) {
		}
	}
	public JSONObject saveToJSON() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("class_id", getClass().getCanonicalName());
			jo.put("_pages", _pages);
			JSONArray arr = new JSONArray();
			// Entries are written in list order; an entry whose saveToJSON fails adds null to the
			// array.
			for (int i = 0; i < _arr.size(); i++)
				arr.put(_arr.get(i).saveToJSON());
			jo.put("_arr", arr);
			return jo;
		} catch (Exception e) {
			return null;
		}
	}
}
