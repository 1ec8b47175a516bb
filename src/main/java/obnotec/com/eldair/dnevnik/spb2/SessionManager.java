/*
 * Keeps a login's cookie session current. It checks whether the stored X-JWT-Token cookie is still
 * valid, merges JWT cookies returned by ordinary requests, and, when the token is stale, walks the
 * SSO redirect chain to obtain a fresh sso-key and token. getValidSession, applySession and
 * clearSession all hold sessionLock while they read or change the LoginCache, so a renewal run
 * inside getValidSession blocks the other callers until it finishes. Sessions are stored as
 * semicolon-separated name=value strings, and no parser here trims the segments except
 * extractSession.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.net.Uri;

import java.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import obnotec.com.eldair.dnevnik.LoginCache;

public abstract class SessionManager {

    private static final Object sessionLock = new Object();
    private static final Object refreshLock = new Object();

    private static void trace(String msg) {
    }

    /**
     * A session is valid when the segment starting with sso-key= equals the JWT payload's esk
     * claim and the exp claim, in seconds, lies in the future. For example,
     * "sso-key=k;X-JWT-Token=a.b.c" yields key "k" and token "a.b.c", and only payload b is read.
     * A space after ';' hides the cookie, and a missing exp reads as 0, the epoch, and fails.
     */
    public static boolean isSessionValid(String cookieValue) {
        String jwt = "";
        String ssokey = "";
        try {
            String esk, aud;
            int exp;
            String[] cookies = cookieValue.split(";");
            for (String c : cookies) {
                // 8 and 12 are the lengths of "sso-key=" and "X-JWT-Token=", so the substrings
                // keep only the values; a later duplicate overwrites an earlier one.
                if (c.startsWith("sso-key=")) {
                    ssokey = c.substring(8);
                }
                if (c.startsWith("X-JWT-Token=")) {
                    jwt = c.substring(12);
                }
            }
            Base64.Decoder dec = Base64.getDecoder();
            String[] parts = jwt.split("\\.");
            // Only the JWT payload, part index 1, is decoded; the signature is not checked. Its
            // base64url characters are read as the standard ones. A missing token throws here and
            // yields false.
            String body = new String(android.util.Base64.decode(parts[1].replace('-', '+').replace('_', '/'), android.util.Base64.DEFAULT), "UTF-8");
            JSONObject bodyObj = new JSONObject(body);
            esk = bodyObj.optString("esk");
            aud = bodyObj.optString("aud");
            exp = bodyObj.optInt("exp");
            // The long literal makes the product a long: a value near 1.7 billion seconds times
            // 1000 would overflow an int.
            Date expDate = new Date((Integer) exp * 1000l);
            if (ssokey.equals(esk)) {
                if (expDate.after(new Date())) {
                    return true;
                }
            }
        } catch (Exception ignore) {
            // invalid login2 session ignored
        }
        return false;
    }

    public static void clearSession(LoginCache lc) {
        synchronized (sessionLock) {
            lc.clearSession();
        }
    }

    /**
     * Takes the last segment containing X-JWT-Token= from the new cookies and puts it in place of
     * each such segment of the old string, adding ';' after every segment. For example, new
     * "X-JWT-Token=B; Path=/" and old "sso-key=k;X-JWT-Token=A" give "sso-key=k;X-JWT-Token=B;".
     * If the new text has no token the result is "", and if the old string has none the token is
     * not added.
     */
    public static String replaceJwtToken(String sNewSession, String sOldSession) {
        String[] newc = sNewSession.split(";");
        String newjwt = "";
        for (String s : newc) {
            if (-1 != s.indexOf("X-JWT-Token=")) {
                newjwt = s;
            }
        }
        if (newjwt.isEmpty()) {
            return "";
        }

        String[] oldc = sOldSession.split(";");
        StringBuilder sb = new StringBuilder();

        for (String s : oldc) {
            if (-1 != s.indexOf("X-JWT-Token=")) {
                s = newjwt;
            }
            sb.append(s);
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Returns the first trimmed segment that starts with session=, so "a=1; session=xyz; Path=/"
     * gives "session=xyz". When no such segment exists, the input comes back unchanged.
     */
    public static String extractSession(String sCookies) {
        String[] cookies = sCookies.split(";");
        for (String s : cookies) {
            s = s.trim();
            if (s.startsWith("session=")) {
                return s;
            }
        }
        return sCookies;
    }

    /**
     * Renews through SSO when the stored session fails isSessionValid, then returns whatever is
     * stored afterwards, which is still the old value if renewal did not complete. The lock is
     * held across the network renewal, so concurrent callers wait instead of starting a second
     * renewal.
     */
    public static String getValidSession(LoginCache lc) {
        synchronized (sessionLock) {
            if (!isSessionValid(lc.getSession())) {
                String oldsession = lc.getSession();
                if (!isSessionValid(oldsession)) {
                    // токен недействителен, обновляем сессию через SSO
                    trace(String.format("TMngr - checkXJwtToken expired: %s", oldsession));
                    renewSsoSession(lc);
                }
            }
            return lc.getSession();
        }
    }

    /**
     * Unlike replaceJwtToken, this needs the segment to start with the name, and it returns the
     * first match or "".
     */
    private static String findJwtToken(String sCookies) {
        String[] cookies = sCookies.split(";");
        for (String s : cookies) {
            if (s.startsWith("X-JWT-Token=")) {
                return s;
            }
        }
        return "";
    }

    /**
     * Stores the merged session only when it validates and differs from the current one, ignoring
     * case; an equal or empty result is logged and left alone. The replacement goes through
     * rotateSession with the cache path built from the login's directory and title.
     */
    public static void applySession(LoginCache lc, String sCookies) {
        if (null == lc) {
            return;
        }
        synchronized (sessionLock) {
            String old = lc.getSession();
            String _new = SessionManager.replaceJwtToken(sCookies, old);
            if (!isSessionValid(_new)) {
                trace(String.format("TMngr -  checkJwtToken false: %s", _new));
            } else {
                if (!_new.isEmpty() && !_new.equalsIgnoreCase(old)) {
                    trace(String.format("TMngr -  NewSession: %s", _new));
                    lc.rotateSession(_new, CacheFileNames.joinCachePath(lc.getParentDirectory(), lc.getTitle()));
                } else if (!_new.isEmpty() && _new.equalsIgnoreCase(old)) {
                    trace("TMngr -  duplicate NewSession, skip");
                } else {
                    trace("TMngr -  can't exchange NewSession");
                }
            }
        }
    }

    /**
     * Follows redirects by hand, with automatic following turned off, so each hop's URL and
     * headers can be inspected. The chain starts at the sso-key-url endpoint, whose 200 JSON reply
     * names the next hop. Hops on the esa host carry the login session cookie, and reaching the
     * sso-key endpoint yields the x-access-token and esa-sso-key query values. Exceptions end the
     * attempt and are only logged.
     */
    public static void renewSsoSession(LoginCache lc) {
        try {
            trace("TMngr - renewSsoSession - start");
            trace(String.format("TMngr - renewSsoSession - loginsession: %s", lc.getLoginSession()));
            String nextUrl = "https://dnevnik2.petersburgedu.ru/api/journal/esa/sso-key-url?p_redirect_url=https://dnevnik2.petersburgedu.ru";
            String ssokey = "";
            String accesstoken = "";
            String loginSession2 = "";
            boolean loadNextPage;
            do {
                Uri uri = Uri.parse(nextUrl);
                HttpsURLConnection c = null;
                URL obj = new URL(nextUrl);
                c = (HttpsURLConnection) obj.openConnection();
                c.setInstanceFollowRedirects(false);
                c.setDoOutput(false);
                c.setUseCaches(false);
                c.setRequestMethod("GET");
                c.setRequestProperty("Host", uri.getHost());
                c.setRequestProperty("Connection", "keep-alive");
                c.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.119 Safari/537.36");
                c.setRequestProperty("Access-Control-Allow-Origin", "*");
                c.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                c.setRequestProperty("Referer", "https://dnevnik2.petersburgedu.ru/");
                c.setConnectTimeout(20000);
                c.setReadTimeout(60000);
                // The Cookie header depends on the hop: the login session cookie for the esa host,
                // only the JWT segment for sso-key-url, and none for the sso-key hop, whose tokens
                // are read from the URL itself.
                if (nextUrl.startsWith("https://esa.petersburgedu.ru/")) {
                    String token = extractSession(lc.getLoginSession());
                    c.setRequestProperty("Cookie", token);
                } else if (nextUrl.startsWith("https://dnevnik2.petersburgedu.ru/api/journal/esa/sso-key?")) {
                    accesstoken = uri.getQueryParameter("x-access-token");
                    ssokey = uri.getQueryParameter("esa-sso-key");
                } else if (nextUrl.contains("/sso-key-url?")) {
                    String s = lc.getSession();
                    if (s != null) {
                        c.setRequestProperty("Cookie", findJwtToken(s));
                    }
                }

                int code = c.getResponseCode();
                trace(String.format("TMngr - renewSsoSession: url=%s, code=%d", nextUrl, code));

                // Only these three redirect codes continue the chain. A 200 continues only for
                // sso-key-url, and a 500 or any other code stops it.
                loadNextPage = (code == 301 || code == 302 || code == 303);
                if (loadNextPage) {
                    if (nextUrl.startsWith("https://esa.petersburgedu.ru/")) {
                        // Takes the session part of the first Set-Cookie header on this esa
                        // redirect, or "" if it sends none, so the last esa hop decides which
                        // login session is kept.
                        for (int i = 1; ; i++) {
                            String headerFieldKey = c.getHeaderFieldKey(i);
                            if (headerFieldKey == null) {
                                loginSession2 = "";
                                break;
                            }
                            if (headerFieldKey.equalsIgnoreCase("Set-Cookie")) {
                                loginSession2 = extractSession(c.getHeaderField(i));
                                break;
                            }
                        }
                    }
                    // A missing Location header leaves null, and building the next request from it
                    // throws, which ends the attempt through the catch.
                    nextUrl = c.getHeaderField("Location");
                    c.disconnect();
                } else if (code == 200) {
                    if (nextUrl.contains("/sso-key-url?")) {
                        InputStream in = c.getInputStream();
                        if ("gzip".equals(c.getContentEncoding())) {
                            in = new GZIPInputStream(in);
                        } else {
                            in = new BufferedInputStream(in);
                        }
                        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                        BufferedReader rd = new BufferedReader(isr);
                        String line;
                        StringBuilder sb = new StringBuilder();
                        while ((line = rd.readLine()) != null) {
                            sb.append(line);
                        }
                        String data = sb.toString();
                        // The JSON reply holds the next hop in data.url, and loadNextPage is
                        // forced true so the loop follows it like a redirect.
                        JSONObject dataObj = new JSONObject(data);
                        JSONObject objData = dataObj.getJSONObject("data");
                        nextUrl = objData.getString("url");
                        loadNextPage = true;
                        c.disconnect();
                    }
                } else if (code == 500) {
                    InputStream in = c.getErrorStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    trace(String.format("TMngr - renewSsoSession load url error: %s", sb.toString()));
                    c.disconnect();
                }
            } while (loadNextPage);

            // Success needs both values from the sso-key hop. A newly captured login session
            // replaces the stored one, with the previous value kept as the old login session. The
            // new session is written as "sso-key=...;X-JWT-Token=..." so that isSessionValid can
            // parse it back.
            if (!ssokey.isEmpty() && !accesstoken.isEmpty()) {
                String cachePath = CacheFileNames.joinCachePath(lc.getParentDirectory(), lc.getTitle());
                String oldsession = lc.getLoginSession();
                if (null != loginSession2 && !loginSession2.isEmpty()) {
                    lc.updateLoginSession(extractSession(loginSession2), cachePath);
                    lc.setLoginSessionOld(oldsession, cachePath);
                }
                lc.rotateSession(String.format("sso-key=%s;X-JWT-Token=%s", ssokey, accesstoken), cachePath);
                trace(String.format("TMngr - renewSsoSession - NewSession (%s)", lc.getSession()));
                trace(String.format("TMngr - renewSsoSession - OK (%s)", lc.getLoginSession()));
                return;
            }
            trace("TMngr - renewSsoSession - Failed (empty result)");
        } catch (Exception e) {
            trace(String.format("TMngr - renewSsoSession FAILED (%s)", e.toString()));
        }
    }
}
