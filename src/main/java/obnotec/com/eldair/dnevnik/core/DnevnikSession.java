/*
 * Abstract base for a diary-service session. Subclasses supply the login cache, account id, login,
 * pupil loading, file download and login checks. The base keeps the last recorded error and
 * implements logout on top of getLogin and getDnevnikId.
 */
package obnotec.com.eldair.dnevnik.core;

import android.content.Context;

import java.io.File;

import app.cache.CachePaths;
import obnotec.com.eldair.dnevnik.DataLoader;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.Callback;

public abstract class DnevnikSession
{
	/**
	 * Stays null until setLastError is called; getLastError returns it unchanged.
	 */
	Exception _lastError;

	public Exception getLastError()
	{
		return _lastError;
	}

	abstract public LoginCache getLogin();

	abstract public String getDnevnikId();

	abstract public boolean Login(String login, String password);

	public void logout(Context ctx)
	{
		// startLogin runs only when a login cache exists. The pupils cache file for getDnevnikId()
		// is then deleted, and any exception from the delete is ignored.
		if (getLogin() != null)
			getLogin().startLogin(ctx);
		String cachePath = CachePaths.getPupilsCachePath(ctx, getDnevnikId());
		try
		{
			new File(cachePath).delete();
		}
		catch (Exception e)
		{
		}
	}

	abstract public void loadPupils(Callback callback);

	abstract public DataLoader getPupilsLoader(PupilInfo pi);

	public abstract void downloadFile(String url, String fileName, Callback callback);

	public abstract void checkLogin(Callback callback);

	public abstract LoginCache createLogin(String path);

	public void setLastError(Exception e)
	{
		_lastError = e;
	}

}
