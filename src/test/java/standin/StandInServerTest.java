package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in diary server reached by plain HttpsURLConnection under Robolectric, through the app's host names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static HttpsURLConnection get(String url, String cookie) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setConnectTimeout(20000);
        c.setReadTimeout(20000);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        return c;
    }

    private static String body(HttpsURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signInHopsGiveACookiePairThatOpensTheDiary() throws Exception {
        HttpsURLConnection c = get("https://dnevnik2.petersburgedu.ru/api/journal/esa/sso-key-url?p_redirect_url=https://dnevnik2.petersburgedu.ru", null);
        assertEquals(200, c.getResponseCode());
        String esaUrl = new JSONObject(body(c)).getJSONObject("data").getString("url");
        assertTrue(esaUrl, esaUrl.startsWith("https://esa.petersburgedu.ru/"));

        c = get(esaUrl, "session=esa-ivanova-1f8e2a");
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        assertTrue(location, location.startsWith("https://dnevnik2.petersburgedu.ru/api/journal/esa/sso-key?"));
        Uri uri = Uri.parse(location);
        String key = uri.getQueryParameter("esa-sso-key");
        String jwt = uri.getQueryParameter("x-access-token");
        JSONObject payload = new JSONObject(new String(Base64.decode(jwt.split("\\.")[1], Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(key, payload.getString("esk"));
        assertTrue(payload.getLong("exp") * 1000 > new java.util.Date().getTime());
        assertEquals(200, get(location, null).getResponseCode());

        c = get("https://dnevnik2.petersburgedu.ru/api/journal/person/related-child-list", "sso-key=" + key + ";X-JWT-Token=" + jwt);
        assertEquals(200, c.getResponseCode());
        JSONArray items = new JSONObject(body(c)).getJSONObject("data").getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("41001", items.getJSONObject(0).getJSONArray("educations").getJSONObject(0).getString("education_id"));

        // an unknown ESA session is sent to the login form instead
        c = get(esaUrl, "session=unknown");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").startsWith("https://esa.petersburgedu.ru/login?"));
    }

    @Test
    public void diaryAnswers401WithoutAValidCookiePair() throws Exception {
        String url = "https://dnevnik2.petersburgedu.ru/api/journal/person/related-child-list";
        assertEquals(401, get(url, null).getResponseCode());
        // a token of the right form whose signature the server did not make
        String payload = java.util.Base64.getEncoder().encodeToString(
                ("{\"esk\":\"k1\",\"sub\":\"ivanova\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(401, get(url, "sso-key=k1;X-JWT-Token=e30=." + payload + ".forged").getResponseCode());
    }
}
