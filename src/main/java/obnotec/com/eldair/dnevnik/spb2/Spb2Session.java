/*
 * Holds login credentials for the provider named by getProviderName; session refresh does nothing,
 * and startLogin wipes the session and credentials in memory.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.io.File;

import obnotec.com.eldair.dnevnik.LoginCache;

public class Spb2Session extends LoginCache {
	
	public Spb2Session(String user, String password) {
		super(user, password);
	}

	@Override
  protected void refreshSession() { }
  
	@Override
	public void startLogin(Context context) {
		session = null;
		user = "";
    userAlt = "";
		password  = "";
    // It also deletes both cache files keyed by the provider name, ignoring failures.
    try {
      (new File(CacheFileNames.cacheFilePath(context, getProviderName()))).delete();
    } catch (Exception e) {}
    try {
      (new File(CacheFileNames.lupCachePath(context, getProviderName()))).delete();
    } catch (Exception e) {}
	}

	@Override
	public String getProviderName() {
		return "spb22";
	}
}
