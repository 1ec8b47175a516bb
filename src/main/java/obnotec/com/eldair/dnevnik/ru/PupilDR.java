/*
 * Holds one pupil's details scraped from HTML. loadData reads the name, the child id and a class
 * page link from list items. loadClassInfo fills the class URL, the class name and the school name
 * from a profile page. The id is expected to contain an underscore, and the id getters split it at
 * the first one. getClassId pulls the class parameter out of the class URL.
 */
package obnotec.com.eldair.dnevnik.ru;

import android.content.Context;

import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.PupilInfo;

public class PupilDR extends PupilInfo
{
	public static final String SCHOOL_ID_PREF = "?school=", USER_ID_PREF = "?user=", CHILD_ID_PREF = "?child=", CLASS_URL_PREF = "class.aspx?", CLASS_ID_PREF = "class=";

	public static PupilInfo loadFromJSON(JSONObject jso)
	{
		return null;
	}

	public String getClassId()
	{
		if (_classUrl == null || _classUrl.isEmpty())
			return "";
		// For example, "class.aspx?class=42&x=1" gives p1 at "class=" and p2 at "&", so the result
		// is "42". With no "&", the rest of the URL is taken.
		int p1 = _classUrl.indexOf(CLASS_ID_PREF);
		if (-1 == p1)
			return "";
		int p2 = _classUrl.indexOf((char) 38, p1); // &
		if (p2 == -1)
			p2 = _classUrl.length();
		return _classUrl.substring(p1 + CLASS_ID_PREF.length(), p2);
	}

	public String getMarksUrl()
	{
		return null;
	}

	public String getPersonId()
	{
		// Requires an underscore in the id; the text before the first one is returned.
		int q = getId().indexOf("_");
		return getId().substring(0, q);
	}

	public String getSchoolId()
	{
		int q = getId().indexOf("_");
		// The text after the first underscore is returned; with no underscore q + 1 is 0, so the
		// whole id comes back.
		return getId().substring(q + 1);
	}

	@Override
	public String getSchoolNumber()
	{
		return _school == null ? "" : _school;
	}

	@Override
	public String getShortName()
	{
		// Three words return the second and any other count returns the full string. Two words
		// return the first for a parent account and the second otherwise; for example, "A B" gives
		// "A" from a parent account.
		String[] s = _fio.split(" ");
		if (s.length == 3)
			return s[1];
		if (s.length == 2)
			if (isFromParent())
				return s[0];
			else
				return s[1];
		return _fio;
	}

	public String getSubjectHistoryUrl(String subjectId)
	{
		return null; // не поддерживается на dnevnik.ru
	}

	public String getTimetableUrl()
	{
		return null; // не поддерживается на dnevnik.ru
	}

	public String getUserId()
	{
		int q = getId().indexOf("_");
		return getId().substring(0, q);
	}

	public boolean isFromParent()
	{
		return _isFromParent;
	}

	public void loadClassInfo(Context ctx, Element doc)
	{
		Element ava = doc.select("a.avatar").first();
		if (ava != null)
		{
			_classUrl = ava.attr("href");
		}
		Element e = doc.select("h2").first();
		if (e != null)
		{
			String t = e.text();
			// The class is the trimmed text after the first colon of the first h2; without a
			// colon, _class is left unchanged.
			int p1 = t.indexOf(":");
			if (-1 != p1)
			{
				_class = t.substring(p1 + 1).trim();
			}
		}
		Element scl = doc.select("ul.crumbs").first();
		if (scl == null)
			return;
		// The school name is the text of the first link in the crumbs list.
		Element a = scl.select("a").first();
		if (a != null)
		{
			_school = a.text();
		}
	}

	public void loadClassInfo(Context ctx, String text)
	{
		Document doc = Parser.parse(text, "https://dnevnik.ru/user/");

		// Only the first div.info is used; without one, no field changes.
		Element container = doc.select("div.info").first();
		if (container == null)
			return;
		loadClassInfo(ctx, container);
	}

	public void loadData(Element td)
	{
		Element span = td.select("span.u").first();
		// Falls back to an a.u link when there is no span.u element.
		if(span==null) span = td.select("a.u").first();
		if (null != span)
			_fio = span.text();

		// Reset first, so it stays empty when no child link is found.
		_id = "";
		Elements liElements = td.select("li.children__item");
		for(Element liElement: liElements)
		{
			Elements els = liElement.children();
			for(Element el: els)
			{
				String href = el.attr("href");
				if(href == null)
					continue;
				if (href.contains(CHILD_ID_PREF))
				{
					// Takes everything after the last "?child=" to the end of the href; for
					// example, "...?child=123" gives "123".
					_id = href.substring(href.lastIndexOf(CHILD_ID_PREF) + CHILD_ID_PREF.length(), href.length());
					break;
				}
				if (href.contains(CLASS_URL_PREF))
				{
					// Recorded without stopping the scan, so a later class link in the same item
					// overwrites it.
					_classUrl = href;
				}
			}
			// The first list item that yields a child id ends the search.
			if(!_id.isEmpty())
				break;
		}
	}
}
