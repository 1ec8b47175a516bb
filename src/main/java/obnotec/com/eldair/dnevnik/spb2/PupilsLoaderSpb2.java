/*
 * Loads one pupil's school-diary data (journal grades, grade summaries, lessons, periods,
 * attendance, meal accounts and sales, teachers) and hands each parsed result to a Callback. Each
 * load method builds a URL or a form body through DnevnikApi and gets the text through
 * loadCachedOrFetch (cached GET) or loadUrl (cached, or a direct HTTPS call carrying the session's
 * cookies). It then passes the text to a parser that also writes to a cache path, and stores the
 * raw text in CacheStore, or an empty string when parsing failed. Work runs on the calling thread
 * and ends with onResult or onFinished when a callback is given. Methods that need periods read
 * them through getQuartersBase, which only reads a cache file and never fetches.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.CacheStore;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.Teachers;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.DataLoader;
import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.core.ScudBase;

public class PupilsLoaderSpb2 extends DataLoader {

    public PupilsLoaderSpb2(Context context, PupilInfo pupil, LoginCache session) {
        super(context, pupil, session);
    }



    /**
     * Attendance path used when loadWeekOf finds no current quarter or gets no entries; it fetches
     * the week-based access list with a GET and parses it with ScudSpb2.loadData2 into the same
     * marks cache path that getScud reads. The raw response is saved only when at least one entry
     * was parsed, so an empty result is fetched again next time.
     */
    public void loadScudFallback(int week, Callback callback){
        log(String.format("loadScud2"));

        String url = DnevnikApi.acsListUrl(pupil.getId(), week);

        String res = loadCachedOrFetch(url);

        final String cache = getMarksPath();
                ScudBase savedData = ScudSpb2.loadData2(context, res, cache);




        if (savedData == null || savedData._arr.size() <= 0) {
            if (callback != null){
                callback.onFinished();
                return;
            }
            if (callback != null){
                callback.onFinished();
            }
            return;
        }


        CacheStore.save(context, pupil.getId(), url, res);
        if (callback != null){
            callback.onResult(savedData);
        }


    }

    /**
     * Returns the CacheStore entry for this pupil and URL when it is non-empty; otherwise it
     * fetches through DnevnikApi.loadUrlWithReferer with empty extra arguments. Because an empty
     * cached string counts as a miss, callers write "" to clear an entry and force a new request.
     */
    protected String loadCachedOrFetch(String url) {
        String cached = CacheStore.load(context, pupil.getId(), url);
        if (cached != null && !cached.isEmpty()) return cached;
        return DnevnikApi.loadUrlWithReferer(url, session, "", "");
    }


    /**
     * This loader does not build school weeks here and always returns null; weekly lessons come
     * through loadDetail instead.
     */
    @Override
    public SchoolWeekBase loadSchoolWeek(String mDate) {
        return null;
    }



    /**
     * Fetches a URL by GET when body is null, or by POST with the given content type otherwise,
     * and returns the response text, or null on any failure. The cache key is the URL for GET and
     * URL plus body for POST, which is why loadAccounts and loadWeekOf save their results under
     * url1 + body. Callers always pass a non-null body here, so this method only reaches
     * CacheStore and never writes to it.
     */
    protected String loadUrl(String url, String body, String contentType){

        String res;
        if (body == null) {
            res = CacheStore.load(context, pupil.getId(), url);
        } else {
            res = CacheStore.load(context, pupil.getId(), url + body);
        }
        if (res != null && !res.isEmpty()){
            return res;
        }

        // A cache hit returns early; from here on the result is built from the network, and a null
        // return marks a failed request for the caller.
        res = "";
        log(String.format("LoaderUtlis.loadUrl: %s", url));

        HttpsURLConnection urlConnection = null;
        try {
            urlConnection = (HttpsURLConnection) (new URL(url).openConnection());

            urlConnection.setRequestProperty("Content-Type", "text/plain");
            urlConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
            urlConnection.setRequestProperty("Referer", "https://dnevnik2.petersburgedu.ru/journal/summary");
            urlConnection.setRequestProperty("Connection", "keep-alive");
            urlConnection.setRequestProperty("Host", "dnevnik2.petersburgedu.ru");
            urlConnection.setRequestProperty("Accept", "application/json, text/plain, */*");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Accept-Language", "ru-RU,ru;q=0.9,en-US;q=0.8,en;q=0.7");
            urlConnection.setRequestProperty("Save-Data", "on");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.119 Safari/537.36");
            urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            // Authorization headers come from the session's parent directory; the JWT header and
            // the Cookie header are set after this from the current valid session.
            DnevnikApi.addAuthHeaders(urlConnection,session.getParentDirectory());

            // The cookie string is split at ';'. When a part starts with the token name,
            // substring(12) drops the twelve characters of "X-JWT-Token=" so that only the value
            // is sent as its own header. Only the first matching part is used.
            String session_cookie = SessionManager.getValidSession(session);
            for (String val : session_cookie.split(";")) {
                if ( -1 != val.indexOf("X-JWT-Token=") ) {
                    urlConnection.setRequestProperty("X-JWT-Token", val.substring(12));
                    break;
                }
            }
            urlConnection.setRequestProperty("Cookie", session_cookie);
            log(String.format("PupilLoaderSpb2.loadUrl Request cookie: %d chars", session_cookie.length()));



            // For POST the body is written right away, so its length is sent as the UTF-8 byte
            // count rather than the character count; for non-ASCII text the two differ.
            if (body == null){
                urlConnection.setDoOutput(false);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
            } else {
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", contentType);
                urlConnection.setRequestProperty("Content-Length", Integer.toString(body.getBytes("utf-8").length));
                try (DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream())) {
                    writer.write(body.getBytes(StandardCharsets.UTF_8));
                    writer.flush();
                }
            }

            int connTimeout = 20*1000; // 20 sec
            urlConnection.setConnectTimeout(connTimeout);
            int readTimeout = 2*60*1000; // 2 min
            urlConnection.setReadTimeout(readTimeout);


            // Only status 200 is read. Any other status is logged, handed to
            // DnevnikApi.handleErrorResponse with the session, recorded as an "Unauthorized" error
            // and turned into a null result.
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {

                // remember the Set-Cookie header that carries a refreshed JWT token
                String headerval = "";
                Map<String, String> headermap = new HashMap<>();
                String headerKey;
                // Header index 0 is the HTTP status line, which has no key, so the scan starts at
                // 1 and stops at the first index with no key. If several Set-Cookie headers
                // mention the token, the last one wins.
                int i = 1;
                while ((headerKey = urlConnection.getHeaderFieldKey(i)) != null) {
                    headermap.put(headerKey, urlConnection.getHeaderField(i));
                    if (headerKey.equalsIgnoreCase("X-JWT-Token")) {
                    }
                    if (headerKey.equalsIgnoreCase("Set-Cookie") && urlConnection.getHeaderField(i).toLowerCase().contains("x-jwt-token")) {
                        headerval = urlConnection.getHeaderField(i);
                    }
                    i++;
                }

                // The session is updated only when a token cookie came back; without one the
                // existing session is left as it was.
                if (!headerval.isEmpty()) {
                    SessionManager.applySession(session, headerval);
                }

                InputStream in = urlConnection.getInputStream();
                // Only gzip is asked for and unwrapped; an unencoded body is read as it arrives.
                if ("gzip".equals(urlConnection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                } else {
                    in = new BufferedInputStream(in);
                }

                // Lines are joined without separators, so the result has no line breaks. Reading
                // stops at the first line containing "sponsorfooter", and that line and everything
                // after it are dropped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                while((line = reader.readLine()) != null) {
                    if (line.contains("sponsorfooter"))
                        break;
                    result.append(line);
                }
                res = result.toString();
                log(String.format("LoaderUtlis.loadUrl - ok (%d Б)", res.length()));
            } else {
                log(String.format("loadUrl failed: Unauthorized"));
                DnevnikApi.handleErrorResponse(urlConnection,session);
                setLastError(new Exception("Unauthorized"));
                res = null;
            }
        } catch (FileNotFoundException e) {
            log(String.format("loadUrl failed: %s", e.toString()));
            setLastError(e);
            res = null;
        } catch (Exception e) {
            log(String.format("loadUrl failed: %s", e.toString()));
            setLastError(e);
            res = null;
        } finally {


            // The connection is released on every path, success or exception, after the body has
            // been read into a string.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return res;
    }



    /**
     * Reads the grades journal for the given date only from its JSON cache file, whose path is
     * built from the provider name, pupil id and date; no request is made.
     */
    @Override
    public Journal loadRecord(String mDate) {
        return  Journal.createFromJSON(FileCache.loadJSONDocument(
                CacheFileNames.gradesCachePath(context, session.getProviderName(), pupil.getId(), mDate)));
    }

    /**
     * Reads attendance from the marks cache path, the same path that loadWeekOf and
     * loadScudFallback pass to their parsers, so it reflects the last successful load.
     */
    @Override
    public ScudBase getScud() {
        return ScudBase.createFromJSON(FileCache.loadJSONDocument(getMarksPath()));
    }

    /**
     * quarterId must not be null. An empty id selects no quarter, "current" selects the quarter
     * containing today, and any other value is looked up by name. With no quarter, a fixed
     * fallback date range is used and the studied-subjects request is sent with an empty period
     * id.
     */
    @Override
    public void loadMarks(String quarterId, Callback callback) {
        log(String.format("loadGrades"));

        QuartersBase quartersBase = getQuartersBase();
        QuartersBase.Quarter quarter = quarterId.isEmpty()
                ? null
                : quarterId.equalsIgnoreCase("current")
                ? DateUtils.findQuarterByDate(new Date(), quartersBase)
                : DateUtils.findQuarterByName(quarterId, quartersBase);

        String endDate = "31.05.2020";
        String startDate = "01.09.2019";
        if (quarter != null){
            startDate = quarter.dateFrom;
            endDate = quarter.dateTo;
        }

        String url1 = DnevnikApi.journalTableUrl(startDate, endDate, pupil.getId(), pupil._classUrl);

        String suburl = DnevnikApi.studiedSubjectsUrl(pupil._classUrl, quarter!=null?quarter.id:"");
        String subresult;
        // The subjects list is fetched before the journal and is not checked; a null or empty
        // subresult is still passed to the parser. Only an empty journal response stops the
        // method.
        subresult = loadCachedOrFetch(suburl);

        String result;
        result = loadCachedOrFetch(url1);

        if (result == null || result.isEmpty()){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        // The "year" id writes to the base cache directory. Any other id, including "" and
        // "current", gets its own cache path built from that id.
        String cachedir = quarterId.equalsIgnoreCase("year")
                ? getCacheDir()
                : getCachePath(quarterId);
        Journal loaded = GradesSpb2.loadData(context, result, subresult, cachedir);

        // Both raw responses are kept together on success and cleared together on failure, so the
        // next call refetches both instead of pairing a stale subjects list with a new journal.
        if (loaded != null) {
            CacheStore.save(context, pupil.getId(), suburl, subresult);
            CacheStore.save(context, pupil.getId(), url1, result);
        } else {
            CacheStore.save(context, pupil.getId(), suburl, "");
            CacheStore.save(context, pupil.getId(), url1, "");
        }

        if (callback != null){
            if (loaded != null) {
                callback.onResult(loaded);
            } else {
                callback.onFinished();
            }
        }
    }

    /**
     * Builds one journal request for the whole school year. It narrows the request to selected
     * estimate types and lists every known period, then parses the result into a grade summary
     * with GradesSummarySpb2 using the cached periods.
     */
    @Override
    public void loadHomework(Callback callback) {
        log(String.format("loadGrades"));


        QuartersBase qbase = getQuartersBase();

        StringBuilder url = new StringBuilder();
        String estimateTypesUrl = DnevnikApi.estimateTypesUrl();

        String estimateTypes = loadCachedOrFetch(estimateTypesUrl);

        // The estimate types query keeps the ids of items whose code starts with "30", joined with
        // '&' as repeated array parameters whose brackets are percent-encoded. For example, ids 5
        // and 7 give p_estimate_types%5B%5D=5&p_estimate_types%5B%5D=7. Any parse error, including
        // a null response, leaves the query empty, and the journal is then requested without this
        // filter.
        String estimateTypesQuery = "";
        try {
            StringBuilder sb = new StringBuilder();
            JSONObject json = new JSONObject(estimateTypes);
            JSONArray arr = json.getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                if (arr.getJSONObject(i).getString("code").startsWith("30")) {
                    if (sb.length() > 0) sb.append("&");
                    sb.append("p_estimate_types%5B%5D=" + arr.getJSONObject(i).getString("id"));
                }
            }
            estimateTypesQuery = sb.toString();
        } catch (Exception e) {//ignore
        }


        // A two-element school-year range sets both dates. Otherwise both dates start empty and
        // the period loop below may fill them.
        final Date[] dates = DateUtils.getSchoolYearRange(new Date());
        String dtFrom;
        String dtTo;
        if (dates != null && dates.length == 2) {
            dtFrom = DateUtils.formatDate(dates[0]);
            dtTo = DateUtils.formatDate(dates[1]);
        } else {
            dtTo = "";
            dtFrom = "";
        }


        // Every period is added to the query in the same array form; %% in the format string
        // yields a literal %. currentPeriodId is set only when the active period fills the date
        // range, so it stays empty whenever the school-year range was known.
        String currentPeriodId = "";
        String periodsQuery;
        try {
            StringBuilder sb = new StringBuilder();
            currentPeriodId = "";

            for (QuartersBase.Quarter period : qbase.getQuarters()) {

                if (sb.length() > 0) sb.append("&");
                sb.append(String.format("p_periods%%5B%%5D=%s", period.id));

                // the current period sets the date range unless the school year range is known
                if (period.isActive && (dtFrom.isEmpty() || dtTo.isEmpty())) {
                    Date periodEnd = DateUtils.parseDate(period.dateTo);
                    // If the current period has already ended, the end date is pushed one year
                    // past today and the loop continues. In that case dtFrom and currentPeriodId
                    // keep their previous values. roll changes only the year field, so the day and
                    // month stay the same.
                    if ( periodEnd != null && periodEnd.before(new Date()) ){
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        cal.roll(Calendar.YEAR, 1);
                        dtTo = DateUtils.formatDate(cal.getTime());
                        continue;
                    }
                    dtFrom = period.dateFrom;
                    dtTo = period.dateTo;

                    currentPeriodId = period.id;
                }
            }
            periodsQuery = sb.toString();
        } catch (Exception e) {
            periodsQuery = "";
        }

        // Any date still empty after the steps above falls back to a fixed range, so the URL
        // always has both dates.
        String dt_from = dtFrom.isEmpty() ? "01.09.2020" : dtFrom;
        String dt_to   = dtTo.isEmpty() ? "31.05.2021" : dtTo;



        url.append(DnevnikApi.journalTableUrl(dt_from, dt_to, pupil.getId(), pupil._classUrl));

        if (!periodsQuery.isEmpty()) {
            url.append("&");
            url.append(periodsQuery);
        }
        if (!estimateTypesQuery.isEmpty()) {
            url.append("&");
            url.append(estimateTypesQuery);
        }

        String url2 = url.toString();

        String result;
        result = loadCachedOrFetch(url2);
        if (result == null || result.isEmpty()){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        // The subjects list is fetched only after the journal gave a non-empty result. It is
        // passed on unchecked and is not saved to CacheStore, so it is fetched again whenever its
        // cache entry is empty.
        String suburl = DnevnikApi.studiedSubjectsUrl(pupil._classUrl, currentPeriodId);
        String subresult;
        subresult = loadCachedOrFetch(suburl);

        String cachedir = getCacheDir();
        DatedRecord loaded = GradesSummarySpb2.loadData(context, result, subresult, qbase, cachedir);

        if (loaded != null) {
            CacheStore.save(context, pupil.getId(), url2, result);
        } else {
            CacheStore.save(context, pupil.getId(), url2, "");
        }

        if (callback != null){
            if (loaded != null) {
                callback.onResult(loaded);
            } else {
                callback.onFinished();
            }
        }
    }

    /**
     * Loads the lesson history of one subject for a quarter found by name; an unknown name falls
     * back to the fixed date range. Only a null response ends early, so an empty string still
     * reaches SubjectHistorySpb2.loadData, which gets the subject code and a cache path keyed by
     * quarter and subject.
     */
    @Override
    public void loadSchedule(String quarterId, String subcode, Callback callback) {
        QuartersBase.Quarter quarter = DateUtils.findQuarterByName(quarterId, getQuartersBase());

        String endDate = "31.05.2020";
        String startDate = "01.09.2019";
        if (quarter != null){
            startDate = quarter.dateFrom;
            endDate = quarter.dateTo;
        }

        String url1 = DnevnikApi.lessonListUrl(startDate, endDate, pupil.getId(), pupil._classUrl);
        String result = loadCachedOrFetch(url1);
        if (result == null){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        String cachePath = getKeyedCachePath(quarterId, subcode);
        SubjectHistorySpb2 loaded = SubjectHistorySpb2.loadData(
                context, result, subcode, cachePath);

        if (loaded == null){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        if (loaded != null) {
            CacheStore.save(context, pupil.getId(), url1, result);
        } else {
            CacheStore.save(context, pupil.getId(), url1, "");
        }
        if (callback != null){
            callback.onResult(loaded);
        }
    }


    /**
     * Sends two form POSTs for the pupil's sales and transactions over a date range and combines
     * them with SalesReport.download. Only the sales response is required; the transactions
     * response may be null or empty and is passed on as it is. Neither response is saved to
     * CacheStore here.
     */
    @Override
    public void loadRange(Date dateFrom, Date dateTo, Callback callback) {
        log(String.format("loadMealHistory"));


        // The end date is moved one day later before formatting. A range ending on the 14th sends
        // the 15th, which makes the last day fall inside the range sent.
        String date1 = DateUtils.formatWithPattern(dateFrom, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( dateTo );
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String date2 = DateUtils.formatWithPattern(calendar.getTime(), "yyyy-MM-dd");


        // The unencoded body is kept only if URL-encoding throws; normally it is replaced by the
        // encoded form.
        String body = String.format("RegId=%s&dateFrom=%s&dateTo=%s", pupil.getUuid(), date1, date2);
        try {
            body = String.format("RegId=%s&dateFrom=%s&dateTo=%s", URLEncoder.encode(pupil.getUuid(),"UTF-8"), URLEncoder.encode(date1,"UTF-8"), URLEncoder.encode(date2,"UTF-8"));
        } catch (Exception e){
            // ignore
        }


        String res1 = loadUrl(DnevnikApi.netrikaSalesUrl(), body,
                "application/x-www-form-urlencoded");
        String res2 = loadUrl(DnevnikApi.netrikaTransactionsUrl(), body,
                "application/x-www-form-urlencoded");

        if (res1 == null || res1.isEmpty()){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        final String cacheDir = getRangeUrl(dateFrom, dateTo);

        SalesReport loaded = SalesReport.download(context,
                dateFrom, dateTo, res1, res2, cacheDir);

        if (loaded == null){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        if (callback != null){
            callback.onResult(loaded);
        }
    }

    /**
     * Loads the pupil's meal accounts with a form POST that carries only the encoded RegId. The
     * result is cached under the URL plus body, which matches the key loadUrl reads for POST
     * requests.
     */
    @Override
    public void loadAccounts(Callback callback) {
        log(String.format("loadMealInfo"));

        QuartersBase quartersBase = getQuartersBase();
        QuartersBase.Quarter quarter = DateUtils.findQuarterByDate(new Date(), quartersBase);

        // The dates are re-formatted from the quarter's own format to yyyy-MM-dd. They are not
        // sent, so outside any quarter (holidays) they stay empty.
        String dateFrom = quarter == null ? "" : DateUtils.formatWithPattern(DateUtils.parseDate(quarter.dateFrom), "yyyy-MM-dd");
        String dateTo = quarter == null ? "" : DateUtils.formatWithPattern(DateUtils.parseDate(quarter.dateTo), "yyyy-MM-dd");

        String body = String.format("RegId=%s", pupil.getUuid());
        String.format("RegId=%s&dateFrom=%s&dateTo=%s", pupil.getUuid(), dateFrom, dateTo);
        try {
            String.format("RegId=%s&dateFrom=%s&dateTo=%s", URLEncoder.encode(pupil.getUuid(),"UTF-8"), URLEncoder.encode(dateFrom,"UTF-8"), URLEncoder.encode(dateTo,"UTF-8"));
            body = String.format("RegId=%s", URLEncoder.encode(pupil.getUuid(),"UTF-8"));
        } catch (Exception e){
            // ignore
        }


        String url1 = DnevnikApi.netrikaAccountsUrl();
        String result = loadUrl(url1, body,
                "application/x-www-form-urlencoded");

        if (result == null ||  result.isEmpty()){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        final String cachePath = getSpbUrl();
        AccountsList loaded = AccountsList.download(context, result, cachePath);

        // An unusable parse result clears the cache entry so that the next call posts again; the
        // raw text is stored only when AccountsList.isLoaded accepts the result.
        if (!AccountsList.isLoaded(loaded)){
            CacheStore.save(context, pupil.getId(), url1 + body, "");
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        CacheStore.save(context, pupil.getId(), url1 + body, result);
        if (callback != null) {
            callback.onResult(loaded);
        }
    }

    /**
     * Fetches the class's period list and parses it with QuartersSpb2 into the schedule path. A
     * parse that yields no periods clears the cache entry, but a non-null yet empty QuartersBase
     * is still delivered through onResult.
     */
    @Override
    public void loadQuarters(Callback callback) {
        String qurl = DnevnikApi.groupListPeriodUrl(pupil._classUrl);
        String result;
        result = loadCachedOrFetch(qurl);

        if (result == null || result.isEmpty()){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        QuartersBase qbase = QuartersSpb2.loadData(context, result, getSchedulePath());

        if (qbase == null || qbase.getQuarters().size()<=0) {
            CacheStore.save(context, pupil.getId(), qurl, "");
        } else {
            CacheStore.save(context, pupil.getId(), qurl, result);
        }

        if (callback != null){
            if (qbase != null){
                callback.onResult(qbase);
            } else {
                callback.onFinished();
            }
        }

    }

    /**
     * Loads one week of lessons around the given date. The period string must be a date that
     * DateUtils.parseDate accepts.
     */
    @Override
    public void loadDetail(String period, Callback callback) {
        log(String.format("loadSchoolWeek"));

        // Setting DAY_OF_WEEK keeps the calendar week, which depends on the default locale's first
        // day of week. With weeks that start on Monday, a Wednesday gives that week's Monday to
        // Saturday, and Sunday is never requested.
        Calendar cal = Calendar.getInstance();
        cal.setTime( DateUtils.parseDate(period) );
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String dateFrom = DateUtils.formatDate(cal.getTime());
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String dateTo = DateUtils.formatDate(cal.getTime());

        String url1 = DnevnikApi.lessonListUrl(dateFrom, dateTo, pupil.getId(), pupil._classUrl);
        String result = loadCachedOrFetch(url1);

        // Only a null response stops here; an empty string goes on to SchoolWeekSpb2.loadData, and
        // a null parse clears the cache entry.
        if (result == null){
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        final String cacheFilePath = getDetailPath(period);
        SchoolWeekBase loaded = SchoolWeekSpb2.loadData(result, cacheFilePath);

        if (loaded == null) {
            CacheStore.save(context, pupil.getId(), url1, "");
            if (callback != null){
                callback.onFinished();
            }
            return;
        }

        CacheStore.save(context, pupil.getId(), url1, result);
        if (callback != null){
            callback.onResult(loaded);
        }
    }

    /**
     * Requests the entry events for the whole current quarter with a form POST. If ScudSpb2 parses
     * at least one entry, the raw result is cached under url1 + body and delivered. Otherwise,
     * including when the POST fails and result is null, the week-based fallback is tried.
     */
    @Override
    public void loadWeekOf(int week, boolean ignored, Callback callback) {

        QuartersBase quartersBase = getQuartersBase();
        // The attendance list is requested for the whole current quarter, so the week argument
        // affects only the fallback, which also serves when no quarter holds today.
        QuartersBase.Quarter quarter = DateUtils.findQuarterByDate(new Date(), quartersBase);
        if (quarter == null) {
            loadScudFallback(week, callback);
            return;
        }

        // The quarter dates are converted into the yyyy-MM-dd form used in the form body.
        String dateFrom = DateUtils.formatWithPattern(DateUtils.parseDate(quarter.dateFrom), "yyyy-MM-dd");
        String dateTo = DateUtils.formatWithPattern(DateUtils.parseDate(quarter.dateTo), "yyyy-MM-dd");

        String body = String.format("RegId=%s&dateFrom=%s&dateTo=%s", pupil.getUuid(), dateFrom, dateTo);
        try {
            body = String.format("RegId=%s&dateFrom=%s&dateTo=%s", URLEncoder.encode(pupil.getUuid(),"UTF-8"), URLEncoder.encode(dateFrom,"UTF-8"), URLEncoder.encode(dateTo,"UTF-8"));
        } catch (Exception e){
            // ignore
        }


        String url1 = DnevnikApi.enterEventsUrl();
        String result = loadUrl(url1, body, "application/x-www-form-urlencoded");


        final String cache = getMarksPath();
        ScudBase savedData = ScudSpb2.loadData(context, result, cache);


        if (savedData != null && savedData._arr.size() > 0) {
            CacheStore.save(context, pupil.getId(), url1 + body, result);
            if (callback != null){
                callback.onResult(savedData);
            }
            return;
        }

        loadScudFallback(week, callback);
    }

    /**
     * Fetches the teacher list, parses it with TeacherList into the getHomeworkPath() cache
     * location, and saves the raw response only when parsing succeeded. A failed parse leaves the
     * cache entry as it was.
     */
    @Override
    public void loadProfile(Callback callback) {
        String url = DnevnikApi.teacherListUrl(pupil.getId());
        String result = loadCachedOrFetch(url);
        final String cache = getHomeworkPath();
        Teachers loaded = TeacherList.loadData(context, result, cache);

        if (loaded != null){
            CacheStore.save(context, pupil.getId(), url, result);
            if (callback != null) {
                callback.onResult(loaded);
            }
        } else if (callback != null){
            callback.onFinished();
        }
    }

    /**
     * Reads periods only from the cache file built from the provider name and pupil id; it never
     * fetches. Callers in this class handle a null or empty result by using fallback dates or
     * falling back to week-based loading.
     */
    @Override
    public QuartersBase getQuartersBase() {
        return QuartersSpb2.loadFromCache(
                CacheFileNames.qsCachePath(context, session.getProviderName(), pupil.getId()));
    }
}
