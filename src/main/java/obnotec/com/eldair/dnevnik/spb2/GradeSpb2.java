/*
 * Turns one grade item from the provider's JSON into a mark, a comment and a weight, mapping
 * numeric value codes to short symbols and type codes to weights.
 */
package obnotec.com.eldair.dnevnik.spb2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import obnotec.com.eldair.dnevnik.Grade;

public class GradeSpb2 extends Grade {

	/**
	 * Numeric 400–499 gives "Н", 0 gives "O", and 12000 or 11042 give "!". Non-numeric "negative"
	 * gives "-". Anything else, such as "5", gives an empty string so the caller falls back to the
	 * value name.
	 */
	public static String getMark(String mark)
	{
		try
		{
			int markval = Integer.parseInt(mark);
			if (markval >= 400 && markval < 500)
				return "Н";
			if (markval == 0)
				return "O";
			if (markval == 12000)
				return "!";
			if (markval == 11042)
				return "!";
		}
		catch (Exception ex) { }
		if (mark.equalsIgnoreCase("negative"))
			return "-";
		return "";
	}


	// grade weight by estimate type code
	Map<String, String> weightMap = new HashMap<String, String>()
	{
		{
			put("1058", "1.0");
			put("1093", "1.0");
			put("1063", "1.0");
			put("1065", "1.2");
			put("1069", "1.3");
			put("1077", "1.3");
			put("1083", "1.4");
			put("1084", "1.5");
			put("1085", "1.5");
			put("1086", "1.3");
			put("1087", "1.5");
			put("1088", "1.5");
			put("1089", "1.4");
			put("1090", "1.4");
			put("1091", "1.5");
			put("1092", "1.5");
			put("3160", "1.4");
			put("5442", "1.0");
			put("5437", "1.0");
			put("11080", "1.0");
			put("11081", "1.0");
			put("11082", "1.0");
			put("11204", "1.0");
		}
	};

	public void loadData(JSONObject element){

		String es_value_code = element.optString("estimate_value_code");
		String es_value_name = element.optString("estimate_value_name");
		typeCode = element.optString("estimate_type_code");
		String estimate_comment = element.optString("estimate_comment");
		// The literal text "null" is treated the same as an empty field.
		if (estimate_comment.equalsIgnoreCase("null"))
			estimate_comment = "";
		String estimate_type_name = element.optString("estimate_type_name");
		if (estimate_type_name.equalsIgnoreCase("null"))
			estimate_type_name = "";
		try {
			// A type code missing from the map leaves weight unchanged; 1.0 is set only when the
			// stored string fails to parse.
			if (weightMap.containsKey(typeCode))
				weight = Double.parseDouble(weightMap.get(typeCode));
		} catch (Exception ex) {
			weight = 1.0;
		}

		// When the value code contains "/", the value name becomes the mark and the comment falls
		// back from estimate comment to type name. Other codes go through getMark, and their
		// comment falls back from estimate comment to value name to type name.
		if (es_value_code.contains("/"))
		{
			mark = es_value_name;
			if (!estimate_comment.isEmpty())
				comment = estimate_comment;
			else if (!estimate_type_name.isEmpty())
				comment = estimate_type_name;

		}
		else
		{
			mark = getMark(es_value_code);
			if (mark.isEmpty())
				mark = es_value_name;
			if (!estimate_comment.isEmpty())
				comment = estimate_comment;
			else if (es_value_name != null && !es_value_name.isEmpty())
				comment = es_value_name;
			else
				comment = estimate_type_name;
		}
	}
}
