/*
 * Runs the app's own request code against StandInServer, which is started once for the class. Each
 * test writes a session file in the form the app stores, loads it with a fresh Spb2Session, then
 * drives SessionManager and DnevnikApi with the resulting LoginCache. getValidSession returns the
 * stored session when it is valid and otherwise tries to renew it from the login cookie. loadUrl
 * sends a request with the session. The LoginCache result records how the last step ended, and a
 * refused session is cleared from it.
 */
package obnotec.com.eldair.dnevnik.spb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import standin.StandInServer;

/** The app's own request code against the stand-in diary server: SSO renewal, a diary call, a refused cookie. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiaryServerSignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** A stored sign-in as the session file holds it, loaded the way the app loads it. */
    private static LoginCache storedLogin(String session, String loginSession) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The file goes to the same spb22 path the app itself uses, and a null session leaves the
        // session key out, so only the login cookie is stored.
        String path = CacheFileNames.cacheFilePath(ctx, "spb22");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(("{\"user\":\"ivanova\"," + (session == null ? "" : "\"session\":\"" + session + "\",")
                    + "\"loginSession\":\"" + loginSession + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        LoginCache lc = new Spb2Session("", "");
        lc.loadSession(path);
        return lc;
    }

    @Test
    public void ssoRenewalSignsInAndThePupilListIsRead() throws Exception {
        // Only the login cookie is stored, so getValidSession has to sign in through SSO to get a
        // session.
        LoginCache lc = storedLogin(null, "session=esa-ivanova-1f8e2a");

        String session = SessionManager.getValidSession(lc);
        assertTrue(session, SessionManager.isSessionValid(session));
        assertEquals(LoginCache.ErrorCode.NoError, lc.getResult());

        Context ctx = RuntimeEnvironment.getApplication();
        // The related-child list answer is parsed by PupilsSpb2 into the two pupils asserted
        // below.
        String body = DnevnikApi.loadUrl(DnevnikApi.relatedChildListUrl(), lc, "");
        assertNotNull(body);
        PupilInfoListBase pupils = PupilsSpb2.loadData(ctx, body, new File(ctx.getFilesDir(), "pupils.cache").getPath());
        assertEquals(2, pupils.size());
        assertEquals("41001", pupils.get(0).getId());
        assertEquals("Иванов Пётр Сергеевич", pupils.get(0).getFio());
        assertEquals("42002", pupils.get(1).getId());
        // the renewed session was kept: the next call needs no new sign-in
        assertEquals(session, SessionManager.getValidSession(lc));
    }

    @Test
    public void refusedCookieClearsTheSessionAndAnUnknownSignInGetsNone() throws Exception {
        // well-formed to the app (esk = sso-key, exp ahead) but not signed by the server
        long exp = new java.util.Date().getTime() / 1000 + 3600;
        String payload = Base64.getEncoder().encodeToString(
                ("{\"esk\":\"k1\",\"sub\":\"ivanova\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        String forged = "sso-key=k1;X-JWT-Token=e30=." + payload + ".forged";
        LoginCache lc = storedLogin(forged, "session=esa-unknown");
        // isSessionValid accepts this token, so it judges the token without asking the server.
        assertTrue(SessionManager.isSessionValid(lc.getSession()));

        // The server refuses the cookie: loadUrl answers null, clears the session and sets
        // PoAccessDeny.
        assertNull(DnevnikApi.loadUrl(DnevnikApi.relatedChildListUrl(), lc, ""));
        assertNull(lc.getSession());
        assertEquals(LoginCache.ErrorCode.PoAccessDeny, lc.getResult());

        // an ESA session the server does not know ends on its login page: still signed out
        SessionManager.getValidSession(lc);
        // Renewal from a login session the server does not know leaves no valid session and keeps
        // PoAccessDeny.
        assertFalse(SessionManager.isSessionValid(lc.getSession()));
        assertEquals(LoginCache.ErrorCode.PoAccessDeny, lc.getResult());
    }

    @Test
    public void aTokenInTheUrlAlphabetIsValidAndKept() throws Exception {
        long exp = new java.util.Date().getTime() / 1000 + 3600;
        // URL-safe base64 without padding; the sub value is chosen so that the encoding contains
        // both - and _, which the next assert checks.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"esk\":\"k1\",\"sub\":\"?>?>?>\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        assertTrue(payload, payload.contains("-") && payload.contains("_"));
        String token = "e30." + payload + ".sig";
        LoginCache lc = storedLogin("sso-key=k1;X-JWT-Token=old", "session=esa-unknown");
        // From the Set-Cookie value, applySession keeps the token up to the first ";" and drops
        // Path and Secure; it replaces the old X-JWT-Token, keeps sso-key, and ends the stored
        // session with ";".
        SessionManager.applySession(lc, "X-JWT-Token=" + token + "; Path=/; Secure");
        assertEquals("sso-key=k1;X-JWT-Token=" + token + ";", lc.getSession());
        // valid as it is: no renewal
        assertEquals(lc.getSession(), SessionManager.getValidSession(lc));
    }
}
