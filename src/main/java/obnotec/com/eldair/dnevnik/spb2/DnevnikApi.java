package obnotec.com.eldair.dnevnik.spb2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.dnevnik.LoginCache;

public abstract class DnevnikApi {

    private static boolean useHttps = true;
    public static final Object lock = new Object();

    protected static void log(String msg) {
    }

    /**
     * Joins four query fragments into one query string; %5B%5D is the URL-encoded [] that marks an
     * array parameter. Arguments are inserted without encoding, so eduId "7" and groupId "9" give
     * a tail of p_educations%5B%5D=7&p_group_ids%5B%5D=9, and the page size is fixed at 800 on
     * page 1.
     */
    public static String lessonListUrl(String dateFrom, String dateTo, String eduId, String groupId) {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/lesson/list-by-education?%s&%s&%s&%s",
                protocol(),
                "p_limit=800&p_page=1",
                "p_datetime_from=" + dateFrom, "p_datetime_to=" + dateTo,
                "p_educations%5B%5D=" + eduId + "&p_group_ids%5B%5D=" + groupId);
        return s;
    }

    public static String baseUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/", protocol());
        return s;
    }

    /**
     * Follows the same encoding rules as lessonListUrl, but sends only the education id, names the
     * dates p_date_from and p_date_to, and asks for up to 200 rows.
     */
    public static String journalTableUrl(String dateFrom, String dateTo, String eduId, String groupId) {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/estimate/table?%s&%s&%s&p_limit=200&p_page=1",
                protocol(),
                "p_educations%5B%5D=" + eduId,
                "p_date_from=" + dateFrom, "p_date_to=" + dateTo);
        return s;
    }

    public static String teacherListUrl(String eduId) {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/teacher/list?%s",
                protocol(), "p_educations%5B%5D=" + eduId);
        return s;
    }

    public static String estimateTypesUrl() {
        // Inside String.format each %% becomes a single %, so the result carries %5B%5D; the
        // classifier code list is sent as written, and only the protocol is substituted.
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/classifier/estimate-type/list?p_page=1&p_classifier_codes%%5B%%5D=3002&p_classifier_codes%%5B%%5D=3003&p_classifier_codes%%5B%%5D=3004&p_classifier_codes%%5B%%5D=3005&p_classifier_codes%%5B%%5D=3006&p_classifier_codes%%5B%%5D=3007&p_classifier_codes%%5B%%5D=3008&p_classifier_codes%%5B%%5D=3009&p_classifier_codes%%5B%%5D=3010&p_classifier_codes%%5B%%5D=3011&p_classifier_codes%%5B%%5D=3012&p_classifier_codes%%5B%%5D=5544&p_classifier_codes%%5B%%5D=3013",
                protocol());
        return s;
    }

    /**
     * The period filter is optional: a null or empty sPeriodId leaves p_periods out, so the query
     * is filtered by the group alone.
     */
    public static String studiedSubjectsUrl(String sGroupId, String sPeriodId) {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol());
        sb.append("dnevnik2.petersburgedu.ru/api/journal/subject/list-studied?p_page=1");
        sb.append("&p_groups%5B%5D=");
        sb.append(sGroupId);
        if (null != sPeriodId && !sPeriodId.isEmpty()) {
            sb.append("&p_periods%5B%5D=");
            sb.append(sPeriodId);
        }
        return sb.toString();
    }

    /**
     * Pages hold 60 entries, and the page number is used exactly as the caller passes it.
     */
    public static String acsListUrl(String eduId, int page) {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/acs/list?%s&%s&%s",
                protocol(), "p_limit=60", "p_page=" + page,
                "p_education=" + eduId);
        return s;
    }

    public static String enterEventsUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/acs/api/netrika/mobile/v1/enterEvents",
                protocol());
        return s;
    }

    /**
     * The argument is sent as the p_group_ids[] value, and a single page of up to 20 rows is
     * requested.
     */
    public static String groupListPeriodUrl(String sEduId) {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol());
        sb.append("dnevnik2.petersburgedu.ru/api/group/group/get-list-period?");
        sb.append("&p_group_ids%5B%5D=");
        sb.append(sEduId);
        sb.append("&p_limit=20&p_page=1");
        return sb.toString();
    }

    public static String netrikaAccountsUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/fps/api/netrika/mobile/v1/accounts/",
                protocol());
        return s;
    }

    public static String netrikaSalesUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/fps/api/netrika/mobile/v1/sales/",
                protocol());
        return s;
    }

    public static String netrikaTransactionsUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/fps/api/netrika/mobile/v1/transactionsbydate/",
                protocol());
        return s;
    }

    /**
     * Ends with p_search= and no value, so any text appended to the returned string becomes the
     * search term.
     */
    public static String jurisdictionSearchUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/institution/related-jurisdiction-list?%s",
                protocol(), "p_limit=20&p_page=1&p_search=");
        return s;
    }

    public static String relatedPersonListUrl(String jurId) {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/person/related-person-list?%s",
                protocol(),
                "p_limit=20&p_page=1&p_search=&p_jurisdictions%5B%5D=" + jurId);
        return s;
    }

    public static String relatedChildListUrl() {
        String s = String.format("%sdnevnik2.petersburgedu.ru/api/journal/person/related-child-list",
                protocol());
        return s;
    }

    public static String protocol() {
        return useHttps ? "https://" : "http://";
    }

    /**
     * On a 401 with a known login and no child permission, refreshes the session and checks again,
     * and clears the stored session if access is still missing. It then reads the error body for
     * logging. Any exception, including one from a null connection or a null error stream, is
     * swallowed.
     */
    public static void handleErrorResponse(HttpsURLConnection c, LoginCache lc) {
        try {
            if (401 == c.getResponseCode() && lc != null && !DnevnikApi.hasChildPermission(lc)) {
                DnevnikApi.refreshSession(lc);
                if (!DnevnikApi.hasChildPermission(lc)) {
                    // доступ к журналу не восстановлен, сбрасываем сессию
                    SessionManager.clearSession(lc);
                }

            }
            InputStream in = c.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;

            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            log(sb.toString());
        } catch (Exception e) {
        }
    }

    public static void refreshSession(LoginCache lc) {
    }

    /**
     * Fetches the permission list with handleErrors false, so a failed request does not re-enter
     * handleErrorResponse, which itself calls this method. A null or empty reply is retried once.
     * The result is true as soon as any item equals child, person_invited or
     * journal_person_person_get_childs, ignoring case. It is false when nothing matches, the JSON
     * is malformed, or both replies are empty.
     */
    public static boolean hasChildPermission(LoginCache lc) {
        String url = "https://dnevnik2.petersburgedu.ru/api/user/permission/get";
        String sPerm = loadUrlQuiet(url, lc, "", false);
        if (null == sPerm || sPerm.isEmpty()) {
            sPerm = loadUrlQuiet(url, lc, "", false);
            if (null == sPerm || sPerm.isEmpty()) {
                return false;
            }
        }
        try {
            JSONObject json = new JSONObject(sPerm);
            json = json.getJSONObject("data");
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); ++i) {
                String prm = items.getString(i);
                if (prm.equalsIgnoreCase("child") ||
                        prm.equalsIgnoreCase("person_invited") ||
                        prm.equalsIgnoreCase("journal_person_person_get_childs")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            log("LoadersUtils.checkLogin failed");
            return false;
        }
    }

    public static void addAuthHeaders(HttpsURLConnection c, String dir) {
    }

    /**
     * These three wrappers differ only in error handling and the fallback directory. loadUrl and
     * loadUrlWithReferer always handle errors, loadUrlQuiet lets the caller choose, and only
     * loadUrlWithReferer passes a non-empty parent.
     */
    public static String loadUrl(String url, LoginCache lc, String params) {
        return loadUrlWithHeaders(url, lc, params, null, "", true);
    }

    public static String loadUrlQuiet(String url, LoginCache lc, String params, boolean handleErrors) {
        return loadUrlWithHeaders(url, lc, params, null, "", handleErrors);
    }

    public static String loadUrlWithReferer(String url, LoginCache lc, String params, String parent) {
        return loadUrlWithHeaders(url, lc, params, null, parent, true);
    }

    public static String loadUrlWithHeaders(String url, LoginCache lc, String params, Map headers, String parent, boolean handleErrors) {
        // Default timeouts are in milliseconds: 60000 for reads and 20000 for connecting.
        return loadUrlFull(url, lc, params, headers, parent, handleErrors, 60000, 20000);
    }

    /**
     * Returns the body with its line breaks removed, or null on any failure. A non-null headers
     * map is applied to the request and then filled with the response headers, so after a
     * successful call the same map also holds the reply headers.
     */
    public static String loadUrlFull(String url, LoginCache lc, String params, Map headers, String parent, boolean handleErrors, int readTimeout, int connectTimeout) {
        log(String.format("LoaderUtlis.loadUrl: %s", url));

        HttpsURLConnection c = null;
        try {
            URL obj = new URL(url);
            c = (HttpsURLConnection) obj.openConnection();
            c.setDoOutput(false);
            c.setUseCaches(false);
            c.setRequestMethod("GET");
            c.setRequestProperty("Host", "dnevnik2.petersburgedu.ru");
            c.setRequestProperty("Connection", "keep-alive");
            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.119 Safari/537.36");
            c.setRequestProperty("Content-Type", "text/plain");
            c.setRequestProperty("Access-Control-Allow-Origin", "*");
            c.setRequestProperty("Accept", "application/json, text/plain, */*");
            c.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            c.setRequestProperty("Save-Data", "on");
            c.setRequestProperty("Referer", "https://dnevnik2.petersburgedu.ru/");
            c.setRequestProperty("Accept-Encoding", "gzip");
            c.setRequestProperty("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");

            // The login's own directory takes precedence; parent is used only when no LoginCache
            // is given.
            String dir = (lc != null ? lc.getParentDirectory() : parent);
            addAuthHeaders(c, dir);

            // Extra headers are applied after the defaults, so a caller entry with the same name
            // replaces the value set above.
            if (null != headers) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    c.setRequestProperty((String) e.getKey(), (String) e.getValue());
                }
            }
            String token = "";
            if (lc != null) {
                // This call may renew the session through SSO before returning, so it can make
                // several network requests while SessionManager holds its session lock.
                token = SessionManager.getValidSession(lc);
                String[] cookies = token.split(";");
                for (String s : cookies) {
                    if (-1 != s.indexOf("X-JWT-Token=")) {
                        break;
                    }
                }
                // The whole stored cookie string is sent, not only its JWT segment.
                c.setRequestProperty("Cookie", token);
                log(String.format("LoaderUtlis.loadUrl Request cookie: %s", token));
            }

            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);

            // The connection is made here, after both timeouts have been set.
            InputStream in = c.getInputStream();
            // Only gzip is asked for and unwrapped; an unencoded body is read as-is.
            if ("gzip".equals(c.getContentEncoding())) {
                in = new GZIPInputStream(in);
            } else {
                in = new BufferedInputStream(in);
            }
            // For error statuses, getInputStream above throws, so those replies reach the catch
            // block rather than the else branch.
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String selfJwtToken = "";
                // Index 0 is the status line, which has a null key, so the scan starts at 1 and
                // stops at the first null key. Among the Set-Cookie headers, the last one
                // mentioning x-jwt-token in any case is kept.
                for (int i = 1; ; i++) {
                    String headerFieldKey = c.getHeaderFieldKey(i);
                    if (headerFieldKey == null)
                        break;
                    if (headers != null) {
                        headers.put(headerFieldKey, c.getHeaderField(i));
                    }
                    headerFieldKey.equalsIgnoreCase("X-JWT-Token");
                    if (headerFieldKey.equalsIgnoreCase("Set-Cookie")) {
                        String jwtCookie = c.getHeaderField(i);
                        if (jwtCookie.toLowerCase().contains("x-jwt-token")) {
                            selfJwtToken = jwtCookie;
                            continue;
                        }
                    }
                }
                // The new JWT cookie is merged into the stored session. applySession ignores a
                // null login and rejects a merged cookie set that fails validation.
                if (!selfJwtToken.isEmpty()) {
                    SessionManager.applySession(lc, selfJwtToken);
                }
                InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                BufferedReader rd = new BufferedReader(isr);
                String line;

                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                String ret = sb.toString();
                log(String.format("LoaderUtlis.loadUrl: ok (%d Б)", ret.length()));
                return ret;
            } else {
                // Replies that did not throw but are not 200, such as a 204, count as failures and
                // fall through to the null return.
                if (handleErrors) {
                    handleErrorResponse(c, lc);
                }
            }
        } catch (Exception e) {
            log(String.format("LoaderUtlis.loadUrl failed: %s", e.toString()));
            if (handleErrors) {
                handleErrorResponse(c, lc);
            }
        } finally {
            // Runs on every path, including the successful return, after the body has already been
            // read in full.
            if (c != null) {
                c.disconnect();
            }
        }
        return null;
    }

}
