/*
 * Diary session for this provider that holds a Spb2Session login and passes it to every DnevnikApi
 * request. A login comes either from credentials through Login or from a saved session file
 * through createLogin. checkLogin then checks the account's permissions. loadPupils gets the child
 * list, using a CacheStore copy when there is one, and hands it to PupilsSpb2 for parsing.
 * Per-pupil loading goes to PupilsLoaderSpb2, which gets the same login and context.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.CacheStore;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.DownloadService;
import obnotec.com.eldair.dnevnik.DataLoader;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;

public class DnevnikSpb2Loader extends DnevnikSession {
	
	Context _context;

	public DnevnikSpb2Loader(Context context) {
		this(context, null);
		
	}

	/**
	 * The session may be null, so Login or createLogin must set it before any loading call.
	 * loadPupils reads its provider name directly.
	 */
	public DnevnikSpb2Loader(Context context, LoginCache session) {
		_context = context;
		_login = session;
	}
	
	protected LoginCache _login;
	@Override
	public boolean Login(String login, String password)
	{
		// No request is made here, so true only means the credentials were stored; checkLogin is
		// what tests them against the server.
		_login = new Spb2Session(login, password);
		return true;
	}
	
	// dnevnik id

	@Override
	public String  getDnevnikId()
	{
		return "spb22";
	}

	// login

	@Override
	public LoginCache getLogin()
	{
		return _login;
	}

	@Override
	public LoginCache createLogin(String pathname)
	{
		// A missing file returns null and leaves the current login as it was. A file that loads
		// with any error clears the login, so getLogin then returns null.
		if (!new File(pathname).exists())
			return null;
		_login = new Spb2Session("", "");
		_login.loadSession(pathname);
		if (_login.getResult() == LoginCache.ErrorCode.NoError)
			return _login;
		_login = null;
		return null;
	}
	
	// load data

	@Override
	public void checkLogin(Callback callback)
	{
		// The permissions endpoint is requested at most twice, and an empty or null body both
		// times reports PoAccessDeny.
		String url = "https://dnevnik2.petersburgedu.ru/api/user/permission/get";
		String result =	DnevnikApi.loadUrl(url, _login, "");
		if (result == null || result.isEmpty())
		{
			result =	DnevnikApi.loadUrl(url, _login, "");
			if (result == null || result.isEmpty())
			{
				callback.onResult(LoginCache.ErrorCode.PoAccessDeny);
				return;
			}
		}
		try
		{
			JSONArray arr = (new JSONObject(result)).getJSONObject("data").getJSONArray("items");
			// Any one of the three permission items gives NoError. A body without the data.items
			// array reports PermssionsParseError, and a valid list holding none of them reports
			// PoNoPermissions.
			for (int i=0; i< arr.length(); i++)
			{
				String item = arr.getString(i);
				if (item.equalsIgnoreCase("child"))
				{
					callback.onResult(LoginCache.ErrorCode.NoError);
					return;
				}
				if (item.equalsIgnoreCase("person_invited"))
				{
					callback.onResult(LoginCache.ErrorCode.NoError);
					return;
				}
				if (item.equalsIgnoreCase("journal_person_person_get_childs"))
				{
					callback.onResult(LoginCache.ErrorCode.NoError);
					return;
				}
			}
		}
		catch(Exception ex)
		{
			callback.onResult(LoginCache.ErrorCode.PermssionsParseError);
			return;
		}
		callback.onResult(LoginCache.ErrorCode.PoNoPermissions);
	}

	@Override
	public void loadPupils(Callback callback)
	{
		String url = DnevnikApi.relatedChildListUrl();
		// A cached response under this URL is used first. Only when it is absent or empty are up
		// to two requests made, passing the journal summary page as the third argument.
		String result =	CacheStore.load(_context, "", url);
		if (result == null || result.isEmpty())
		{
			result =	DnevnikApi.loadUrl(url, _login, "https://dnevnik2.petersburgedu.ru/journal/summary");
			if (result == null || result.isEmpty())
			{
				result =	DnevnikApi.loadUrl(url, _login, "https://dnevnik2.petersburgedu.ru/journal/summary");
				if ((result == null || result.isEmpty()) && callback != null)
				{
					callback.onFinished();
					return;
				}
			}
		}
		String filename = CacheFileNames.pupilsCachePath(_context, _login.getProviderName());
		PupilInfoListBase pupils = PupilsSpb2.loadData(_context, result, filename);
		if (pupils == null)
		{
			// Saving an empty string makes the next call skip the cache, since an empty cached
			// value leads to a fresh download.
			CacheStore.save(_context, "", DnevnikApi.relatedChildListUrl(), "");
			if (callback != null) callback.onFinished();
			return;
		}
		// The response is written to the cache only on this path, after it parsed into a non-null
		// list.
		if (callback != null)
		{
			CacheStore.save(_context, "", DnevnikApi.relatedChildListUrl(), result);
			callback.onResult(pupils);
			return;
		}
	}
	/**
	 * Builds the pupil list in two steps: a jurisdiction search, then one related-person request
	 * for each returned item id. Empty responses are dropped, and any JSON error ends with
	 * onFinished.
	 */
	public void loadPuipils_old(Callback callback)
	{
		String url = DnevnikApi.jurisdictionSearchUrl();
		String result =	DnevnikApi.loadUrl(url, _login, DnevnikApi.baseUrl());
		if ((result == null || result.isEmpty()) && callback != null)
		{
			callback.onFinished();
			return;
		}
		ArrayList<String> pupilDocs = new ArrayList<>();
		try
		{
			JSONArray arr = (new JSONObject(result)).getJSONObject("data").getJSONArray("items");
			for (int i=0; i< arr.length(); i++)
			{
				JSONObject item = arr.getJSONObject(i);
				url = DnevnikApi.relatedPersonListUrl(item.getString("id"));
				result = DnevnikApi.loadUrl(url, _login, DnevnikApi.baseUrl());
				if (result != null && !result.isEmpty())
					pupilDocs.add(result);
			}
		}
		catch(Exception ex)
		{
			if (callback != null) callback.onFinished();
			return;
		}
		if (pupilDocs.size() == 0 && callback != null)
		{
			callback.onFinished();
			return;
		}
		String filename = CacheFileNames.pupilsCachePath(_context, _login.getProviderName());
		PupilInfoListBase pupils = PupilsSpb2.loadData(_context, pupilDocs, filename);
		if (pupils != null && callback != null)
			callback.onResult(pupils);
	}

	@Override
	public DataLoader getPupilsLoader(PupilInfo pupil) {
		return new PupilsLoaderSpb2(_context, pupil, _login);
	}

	@Override
	public void downloadFile(String url, String filename, Callback callback) {
		// Passes the download to DownloadService through intent extras for the URL, the file name
		// and a position of 0; the callback is not called here.
		Intent intent = new Intent(_context, DownloadService.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_NAME", filename);
		intent.putExtra("EXTRA_POS", 0);
		_context.startService(intent);
	}
}
