package obnotec.com.eldair.dnevnik;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.dnevnik.spb2.SessionManager;

/**
 * The stored sign-in of one diary account: the API session cookie ("sso-key=K;X-JWT-Token=JWT"),
 * the sign-in site's "session=" cookie (current and previous) and the user name. Saved to and
 * loaded from its own file; the result of the last load or session change is kept as an
 * ErrorCode.
 */
public abstract class LoginCache {

    public enum ErrorCode {
        NoError, PoAccessDeny, PermssionsParseError, PoNoPermissions, CacheError
    }

    public static class CodedException extends Exception {
        private final ErrorCode code;

        public CodedException(ErrorCode code, String text) {
            super(text);
            this.code = code;
        }

        public String getText() {
            return getMessage();
        }

        public ErrorCode getCode() {
            return code;
        }
    }

    protected String session;
    protected String user;
    protected String userAlt;
    protected String password;
    protected String loginSession = "";
    protected String loginSessionOld = "";
    protected String path;
    /**
     * Until a load or a session change succeeds, the account counts as denied.
     */
    protected ErrorCode result = ErrorCode.PoAccessDeny;
    protected String resultMessage = "";

    public LoginCache(String user, String password) {
        this.user = user;
        this.userAlt = "";
        this.password = password;
    }

    protected abstract void refreshSession();

    public abstract void startLogin(Context context);

    public abstract String getProviderName();

    public String getSession() {
        return session;
    }

    /**
     * The stored session; with refresh it is first checked and renewed when it has expired.
     */
    public String getSessionOrRefresh(boolean refresh) {
        if (refresh)
            return SessionManager.getValidSession(this);
        return session;
    }

    public void clearSession() {
        session = null;
        // The cleared session is written to the file only once a path is known.
        result = ErrorCode.PoAccessDeny;
        if (path != null)
            saveSession(path);
    }

    public void rotateSession(String newSession, String path) {
        session = newSession;
        result = ErrorCode.NoError;
        resultMessage = "";
        saveSession(path);
    }

    public String getLoginSession() {
        // A new account (login and password as typed) has no sign-in cookie yet: the sign-in
        // site's login form gives it, once.
        if ((loginSession == null || loginSession.isEmpty()) && password != null && !password.isEmpty())
            signIn();
        return loginSession == null ? "" : loginSession;
    }

    private void signIn() {
        String pass = password;
        // The password is emptied before the request, so sign-in is tried only once per instance,
        // whether it succeeds or not.
        password = "";
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://esa.petersburgedu.ru/login").openConnection();
            // Success is taken to be a 3xx reply carrying the cookie. Following the redirect would
            // replace that reply with the target page's.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(20000);
            c.setReadTimeout(60000);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("login=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode("https://dnevnik2.petersburgedu.ru/", "UTF-8")).getBytes("UTF-8"));
            String cookie = c.getHeaderField("Set-Cookie");
            // Any other status, or a reply without a cookie, counts as wrong credentials, and
            // loginSession stays empty.
            if (c.getResponseCode() / 100 == 3 && cookie != null)
                loginSession = SessionManager.extractSession(cookie);
            else
                resultMessage = "Неверный логин или пароль";
            c.disconnect();
        } catch (Exception e) {
            // On a network failure loginSession stays empty, and since the password is gone,
            // sign-in is not retried.
            resultMessage = e.toString();
        }
    }

    public void updateLoginSession(String loginSession, String path) {
        this.loginSession = loginSession;
        saveSession(path);
    }

    public void setLoginSessionOld(String loginSession, String path) {
        this.loginSessionOld = loginSession;
        saveSession(path);
    }

    public String getParentDirectory() {
        return path == null ? "" : new File(path).getParent();
    }

    public String getTitle() {
        return getProviderName();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ErrorCode getResult() {
        return result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Every job of the service signs in again from the stored session and saves it, and jobs run
     * at the same time: saving and loading hold one lock, so no job reads a half-written file.
     */
    public void saveSession(String path) {
        this.path = path;
        synchronized (LoginCache.class) {
            try {
                JSONObject o = new JSONObject();
                o.put("user", user);
                o.putOpt("session", session);
                // Because saving goes through getLoginSession, a new account signs in here, over
                // the network, while the class lock is held.
                o.put("loginSession", getLoginSession());
                o.put("loginSessionOld", loginSessionOld == null ? "" : loginSessionOld);
                // The file is overwritten, not appended to.
                FileOutputStream out = new FileOutputStream(path, false);
                out.write(o.toString().getBytes("utf-8"));
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A missing or unreadable file gives CacheError and leaves the account without a session.
     */
    public void loadSession(String path) {
        this.path = path;
        JSONObject o;
        synchronized (LoginCache.class) {
            // Only the read is locked. The fields are set after the lock is released.
            o = FileCache.loadJSONDocument(path);
        }
        if (o == null) {
            result = ErrorCode.CacheError;
            resultMessage = "no stored session";
            return;
        }
        user = o.optString("user", user);
        // putOpt leaves the key out when the session is null, so an absent key reads back as no
        // session.
        session = o.has("session") ? o.optString("session") : null;
        loginSession = o.optString("loginSession");
        loginSessionOld = o.optString("loginSessionOld");
        result = ErrorCode.NoError;
        resultMessage = "";
    }
}
