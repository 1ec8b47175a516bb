package obnotec.com.eldair;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

import app.cache.CachePaths;

import obnotec.com.eldair.dnevnik.DataLoader;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;
import obnotec.com.eldair.dnevnik.spb2.SessionManager;

/**
 * Loads and caches school diary data for pupils through a DnevnikSession built by reflection in
 * one of the login methods, which must run first because every other method uses api. Most loaders
 * read the cached pupil list from disk, pick a pupil by position and pass the request to that
 * pupil's DataLoader; exceptions are logged and end in callback.onFinished. refreshCache and
 * updateScudCacheDefault drive periodic refreshes whose scope depends on an updateDays counter.
 * Grades found to be new during a refresh go to the GradesListener.
 */
public class SyncHelper {
    private static final String TAG = "k";
    /**
     * May be null, in which case grade notifications are dropped. ScudItemCallback reads it as
     * well.
     */
    GradesListener listener;
    /**
     * Null until a login method builds it; the methods below use it without a check.
     */
    private DnevnikSession api;
    /**
     * Returns the grades of newJournal that have no match among oldJournal's grades of the same
     * date. Each date's old grades are fetched once into oldMap. A pair for which diffGrades
     * returns false counts as a match, and both grades are removed. Example: one equal grade in
     * the old journal and two in the new one on that date leaves one in the result.
     */
    private ArrayList filterNewGrades(Journal oldJournal, Journal newJournal) {
        HashMap<String, ArrayList<Lesson>> oldMap = new HashMap<>();
        ArrayList<Lesson> res = new ArrayList<>(Arrays.asList(newJournal.getGrades()));
        for (int i = 0; i < res.size(); i++) {
            Lesson g = res.get(i);
            if (!oldMap.containsKey(g.date))
                oldMap.put(g.date, oldJournal.getGradesForDate(g.date));
            ArrayList<Lesson> arr = oldMap.get(g.date);
            for (int j = 0; j < arr.size(); j++) {
                Lesson g2 = arr.get(j);
                if (!g.diffGrades(g2, new ArrayList<>())) {
                    // Stepping back keeps i on the element that slid into position i.
                    res.remove(i);
                    i--;
                    // Removing the matched old grade stops it from matching a second new grade.
                    arr.remove(j);
                    break;
                }
            }
        }
        return res;
    }
    private void notifyGradesUpdated(int pupilIndex, PupilInfo pupil, ArrayList addedGrades) {
        if (listener != null) {
            listener.onGradesUpdated(pupilIndex, pupil, addedGrades);
        }
    }
    /**
     * Loads the pupil list, refreshed from the server when isTenDayUpdate holds, and runs
     * updatePupilData for the pupil at pupilIndex, or for all pupils when it is -1. The api
     * parameter hides the field. The caller's onResult gets null as soon as the per-pupil requests
     * have been issued.
     */
    protected void updateCache(final Context context, final int pupilIndex, final int updateDays, DnevnikSession api, final Callback callback) {
        Log.d(TAG, "updateCache");
        writeLog(context, String.format("updateCache (%d) - start", updateDays));
        loadPupils(context, updateDays, new Callback() {
            @Override
            public void onResult(Object obj) {
                PupilInfoListBase pupils = (PupilInfoListBase) obj;
                for (int i = 0; i < pupils.size(); i++) {
                    if ( pupilIndex == -1 || pupilIndex == i)
                        updatePupilData(context, i, updateDays, api.getPupilsLoader(pupils.get(i)));
                }
                callback.onResult(null);
                writeLog(context, String.format("updateCache (%d) - - succeeded", updateDays));
            }

            @Override
            public void onFinished() {
                callback.onFinished();
                writeLog(context, String.format("updateCache (%d) - - failed", updateDays));
            }
        });
    }
    public void updateScudCacheDefault(Context context, int pId, Callback callback) {
        updateScudCache(context, pId, api, callback);
    }
    protected void updateScudCache(final Context context, final int pupilIndex, DnevnikSession session, Callback callback) {
        Log.d(TAG, "updateScudCache");
        writeLog(context, "updateScudCache");
        // updateDays 1 makes isTenDayUpdate false, so the pupil list comes from the disk cache
        // unless that list is null or empty.
        loadPupils(context, 1, new ScudCacheCallback(this, pupilIndex, session, callback, context));
    }
    /**
     * Appends one timestamped line, encoded as UTF-8, to the log file. Any exception is swallowed,
     * so logging never reaches the caller.
     */
    public void writeLog(Context context, String msg) {
        try {
            String logFilePath = CachePaths.getLogFilePath(context);
            FileOutputStream fos = new FileOutputStream(logFilePath, true);
            fos.write(String.format("%s - %s\n", DateUtils.formatDateTime(new Date()), msg).getBytes("utf-8"));
            fos.flush();
            fos.close();

        } catch (Exception e) {
        }
    }
    /**
     * An exception while starting the download becomes callback.onFinished.
     */
    public void downloadFile(Context context, String url, final String fName, final Callback callback) {
        try {
            this.api.downloadFile(url, fName, callback);
        } catch (Exception ex) {
            callback.onFinished();
        }
    }
    /**
     * The schedule helpers treat updateDays as a counter: -1 makes every check true, and otherwise
     * a task is due when the counter is a multiple of its period. Example: 20 makes isEvenWeek,
     * isTenDayUpdate and isTwentyDayUpdate true and isThirtyDayUpdate false.
     */
    boolean isEvenWeek(int updateDays) {
        return -1 == updateDays || (updateDays % 2 == 0);
    }
    boolean isThirtyDayUpdate(int updateDays) {
        return -1 == updateDays || (updateDays % 30 == 0);
    }
    boolean isTenDayUpdate(int updateDays) {
        return -1 == updateDays || (updateDays % 10 == 0);
    }
    boolean isTwentyDayUpdate(int updateDays) {
        return -1 == updateDays || (updateDays % 20 == 0);
    }
    /**
     * Like the single-pupil loaders below, it reads the pupil list cached under the login's
     * provider name, picks the pupil by position and forwards to its DataLoader, here loadMarks
     * for the period. That path is keyed differently from the one loadPupils reads, which uses
     * getDnevnikId.
     */
    public void loadGrades(Context context, int pupilId, String period, Callback callback) {
        // This line runs outside the try, so a null api or login throws to the caller instead of
        // reaching onFinished.
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilId)).loadMarks(period, callback);
        } catch (Exception e) {
            writeLog(context, "loadGrades - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Forwards the period and subject id to the pupil's notifyEmptyPeriod.
     */
    public void loadGrades4Subject(Context context, int pupilId, String period, String subjId, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilId)).notifyEmptyPeriod(period, subjId, callback);
        } catch (Exception e) {
            writeLog(context, "loadGrades4Subject - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Forwards to the pupil's loadHomework.
     */
    public void loadGradesSummary(Context context, int pId, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupilInfoListBase = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupilInfoListBase.get(pId)).loadHomework(callback);
        } catch (Exception e) {
            writeLog(context, "loadGradesSummary - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Passes the start and end day strings to the pupil's loadSchedule.
     */
    public void loadLesson(Context context, int pupilId, String startDay, String endDay, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilId)).loadSchedule(startDay, endDay, callback);
        } catch (Exception e) {
            writeLog(context, "loadLesson - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Passes the date range to the pupil's loadRange.
     */
    public void loadMealHistory(Context context, int pupilIndex, Date start, Date end, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilIndex)).loadRange(start, end, callback);
        } catch (Exception e) {
            writeLog(context, "loadMealHistory - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Forwards to the pupil's loadAccounts.
     */
    public void loadMealInfo(Context context, int pId, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupilInfoListBase = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupilInfoListBase.get(pId)).loadAccounts(callback);
        } catch (Exception e) {
            writeLog(context, "loadMealInfo - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Refreshes one pupil's cached data, with each part gated by updateDays. Quarters and the
     * notifyEmpty request run every 20 counts or when no quarters are cached, grades run when
     * quarters are known, the current week runs on even counts or when it is missing, and homework
     * runs every 30. Accounts and the timestamp run on every call.
     */
    protected void updatePupilData(final Context context, final int pupilIndex, int updateDays, final DataLoader loader) {
        // A one-element array lets the anonymous callback store the quarters in a final local.
        final QuartersBase[] quarters = new QuartersBase[1];
        boolean updateQuarters = isTwentyDayUpdate(updateDays);
        if (!updateQuarters)
            quarters[0] = loader.getQuartersBase();
        // Quarters are reloaded when due or when none are cached. The code after this block reads
        // quarters[0] straight away, so grades are only refreshed in this pass if loadQuarters
        // delivered its result synchronously.
        if (updateQuarters || quarters[0] == null) {
            loader.loadQuarters(new Callback() {
                @Override
                public void onResult(Object obj) {
                    quarters[0] = (QuartersBase) obj;
                    writeLog(context, "\tupdate quarters - ok");
                }

                @Override
                public void onFinished() {
                    writeLog(context, "\tupdate quarters - failed");
                }
            });
            // Issued together with the quarters reload; its result is only logged.
            loader.notifyEmpty(new Callback() {
                @Override
                public void onResult(Object obj) {
                    writeLog(context, "\tupdate bells - ok");
                }

                @Override
                public void onFinished() {
                    writeLog(context, "\tupdate bells - failed");
                }
            });
        }
        Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // curWeek is read before calendar is reused for each grade's week.
        int curWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // changedWeeks collects date strings of weeks to reload, and changedSubjs collects subject
        // names.
        final HashSet changedWeeks = new HashSet();
        final HashSet changedSubjs = new HashSet();
        if (null != quarters[0]) {
            String period = DateUtils.getQuarterName(date, quarters[0]);
            // The cached journal is read before loadMarks so the fresh journal can be compared
            // with it.
            Journal prevJournal = loader.loadRecord("current");
            loader.loadMarks("current", new Callback() {
                @Override
                public void onResult(Object obj) {
                    writeLog(context, "\tupdate grades - ok");
                    Journal journal = (Journal) obj;
                    ArrayList newGrades = null;
                    // With no cached journal nothing counts as new, so the first load sends no
                    // notification and reloads no weeks or subjects.
                    if (prevJournal != null) {
                        // A failure while comparing is ignored and treated as no new grades.
                        try {
                            newGrades = filterNewGrades(prevJournal, journal);
                        } catch (Exception ex) {
                        }
                    }
                    if (newGrades != null && newGrades.size() > 0) {
                        HashMap<Integer, ArrayList<Lesson>> weeklyGrades = new HashMap<Integer, ArrayList<Lesson>>();
                        for (Object g : newGrades) {
                            Lesson grade = (Lesson) g;
                            Date dt = DateUtils.parseDate(grade.date);
                            if (dt == null) continue;
                            calendar.setTime(dt);
                            int gradeWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                            // New grades in the current week are left out of weeklyGrades on even
                            // counts, which are also the counts on which the current week is
                            // reloaded below. Every new grade's subject is recorded either way.
                            if (curWeek != gradeWeek || !isEvenWeek(updateDays)) {
                                if (!weeklyGrades.containsKey(gradeWeek))
                                    weeklyGrades.put(gradeWeek, new ArrayList());
                                weeklyGrades.get(gradeWeek).add(grade);
                            }
                            changedSubjs.add(grade.getSubject());
                        }
                        for (Map.Entry<Integer, ArrayList<Lesson>> v : weeklyGrades.entrySet()) {
                            // One date per changed week is enough; loadDetail gets the date of the
                            // first grade filed under that week.
                            changedWeeks.add(v.getValue().get(0).date);
                        }
                        String curWeekDate = DateUtils.formatDate(new Date());
                        // The loop moved calendar to grade dates, so it is reset to now before the
                        // current week is checked. Today's date is added only when no new grade
                        // was filed under this week.
                        calendar.setTime(date);
                        if (!weeklyGrades.containsKey(calendar.get(Calendar.WEEK_OF_YEAR))) {
                            changedWeeks.add(curWeekDate);
                        }
                        notifyGradesUpdated(pupilIndex, loader.getPupil(), newGrades);
                    }
                    // Each changed week and subject is reloaded with a null callback, so only the
                    // log records it.
                    for (String wDate : (String[]) changedWeeks.toArray(new String[changedWeeks.size()])) {
                        loader.loadDetail(wDate, null);
                        writeLog(context, "\tupdate week:" + wDate);
                    }
                    for (String subj : (String[]) changedSubjs.toArray(new String[changedSubjs.size()])) {
                        loader.loadSchedule(DateUtils.getQuarterName(date, quarters[0]), subj, null);
                        writeLog(context, "\tupdate subj:" + subj);
                        // Subject names are matched without regard to case to find the id for the
                        // per-subject grade reload.
                        for (Lesson2 subject : journal._subjects._arr) {
                            if (subject._name.equalsIgnoreCase(subj)) {
                                loader.notifyEmptyPeriod(DateUtils.getQuarterName(date, quarters[0]), subject.getId(), null);
                                writeLog(context, "\tupdate grade4subj:" + subj);
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    writeLog(context, "\tupdate grades - failed");
                }
            });
        }
        // refresh the current week when due or when it is not cached yet
        if (isEvenWeek(updateDays) || loader.loadSchoolWeek(DateUtils.formatDate(calendar.getTime())) == null) {
            writeLog(context, "\tupdate cur week");
            loader.loadDetail(DateUtils.formatDate(calendar.getTime()), null);
        }
        // Homework is due only on counts divisible by 30 or on -1.
        if (isThirtyDayUpdate(updateDays)) {
            loader.loadHomework(null);
            writeLog(context, "\tupdate gradessumm");
        }
        loader.loadAccounts(null);
        // Runs right after the requests are issued, without waiting on any of the callbacks above.
        loader.saveTimestamp(context);
    }
    /**
     * Serves the pupil list from disk unless a ten-day refresh is due or the cached list is null
     * or empty, in which case the session reloads it. Example: 7 reads the disk, while 10 or -1
     * always asks the server. An exception thrown by the callback's own onResult is also caught
     * and followed by onFinished.
     */
    public void loadPupils(Context context, int updateDays, Callback callback) {
        Log.d(TAG, "loadPupils");
        try {
            boolean updateCache = isTenDayUpdate(updateDays);
            if (!updateCache) {
                String cachePath = CachePaths.getPupilsCachePath(context, api.getDnevnikId());
                PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(FileCache.loadJSONDocument(cachePath));
                if (pupils == null || pupils.size() == 0) updateCache = true;
                else callback.onResult(pupils);
            }
            if (updateCache) {
                api.loadPupils(callback);
                writeLog(context, "\tupdate pupils");
            }
        } catch (Exception e) {
            writeLog(context, "loadPupils - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * -1 makes isTenDayUpdate true, so the list always comes from the server.
     */
    public void loadAllPupils(Context context, Callback callback) {
        loadPupils(context, -1, callback);
    }
    /**
     * Chains two requests: after quarters load, the caller's callback receives the result of
     * notifyEmpty. A quarters failure goes straight to onFinished, and the quarters themselves are
     * not passed on.
     */
    public void loadQuarters(final Context context, int pupilId, final Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cache = FileCache.loadUrlFromCache(context, pupilsCachePath);
            final PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cache));
            final DataLoader loader = api.getPupilsLoader(pupils.get(pupilId));
            loader.loadQuarters(new Callback() {
                @Override
                public void onResult(Object obj) {
                    loader.notifyEmpty(callback);
                }

                @Override
                public void onFinished() {
                    callback.onFinished();
                }
            });
        } catch (Exception e) {
            writeLog(context, "loadQuarters - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Passes the date string to the pupil's loadDetail.
     */
    public void loadSchoolWeek(Context context, int pupilId, String dt, Callback callback) {
        Log.d("DnevnikWorker","loadSchoolWeek - " + dt);
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilId)).loadDetail(dt, callback);
        } catch (Exception e) {
            writeLog(context, "loadSchoolWeek - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Passes the week offset and order flag to the pupil's loadWeekOf.
     */
    public void loadScud(Context context, int pupilIndex, int weeksOffset, boolean reverseOrder, Callback callback) {
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilIndex)).loadWeekOf(weeksOffset, reverseOrder, callback);
        } catch (Exception e) {
            writeLog(context, "loadScud - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Forwards to the pupil's loadProfile.
     */
    public void loadTeachers(Context context, int pupilId, Callback callback) {
        Log.d("DnevnikWorker","loadTeachers");
        String pupilsCachePath = CachePaths.getPupilsCachePath(context, api.getLogin().getProviderName());
        try {
            String cached = FileCache.loadUrlFromCache(context, pupilsCachePath);
            PupilInfoListBase pupils = PupilInfoListBase.createFromJSON(new JSONObject(cached));
            api.getPupilsLoader(pupils.get(pupilId)).loadProfile(callback);
        } catch (Exception e) {
            writeLog(context, "loadSchoolWeek - Exception: " + e.toString());
            callback.onFinished();
        }
    }
    /**
     * Builds the session from a provider class that needs a public (Context) constructor.
     * Reflection failures are ignored, leaving api unset or partly set, while login errors reach
     * the caller as a CodedException.
     */
    public void loginWithProvider(Context context, Class providerClass) throws LoginCache.CodedException {
        try {
            Constructor constructor = providerClass.getConstructor(new Class[]{Context.class});
            api = (DnevnikSession) constructor.newInstance(context);
            // The session's id keys the login cache path.
            String cachePath = CachePaths.getL22CachePath(context, api.getDnevnikId());
            LoginCache login = api.createLogin(cachePath);
            // A null login is reported as CacheError.
            if ( null == login)
                throw new LoginCache.CodedException(LoginCache.ErrorCode.CacheError, "");
            SessionManager.getValidSession(login);
            // The result code is checked after getValidSession, and the session is saved only when
            // it shows no error.
            if (login.getResult() != LoginCache.ErrorCode.NoError)
                throw new LoginCache.CodedException(login.getResult(), login.getResultMessage());
            login.saveSession(cachePath);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
        } catch (InvocationTargetException i) {
        } catch (LoginCache.CodedException e) {
            // passed on to the caller
            throw sneakyThrow(e);
        }
    }
    /**
     * Same steps as loginWithProvider, but it logs in with the given credentials. A CodedException
     * is not caught and reaches the caller, while reflection failures are swallowed and leave api
     * unset or partly set.
     */
    public void loginWithCredentials(Context context, String login, String password, Class providerClass)
            throws LoginCache.CodedException {
        try {
            Constructor constructor = providerClass.getConstructor(new Class[]{Context.class});
            api = (DnevnikSession) constructor.newInstance(context);
            String cachePath = CachePaths.getL22CachePath(context, api.getDnevnikId());
            api.Login(login, password);
            LoginCache loginCache = api.getLogin();
            // The login is given its cache path before validation and saving.
            loginCache.setPath(cachePath);
            SessionManager.getValidSession(loginCache);
            if ( loginCache.getResult() != LoginCache.ErrorCode.NoError)
                throw new LoginCache.CodedException(loginCache.getResult(), loginCache.getResultMessage());
            loginCache.saveSession(cachePath);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
        } catch (InvocationTargetException i) {
        }
    }
    public void setListener(GradesListener listener) {
        this.listener = listener;
    }
    /**
     * Runs updateCache with the session built at login.
     */
    public void refreshCache(final Context context, final int pupilIndex, final int updateDays, final Callback callback) {
        updateCache(context, pupilIndex, updateDays, api, callback);
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Only receives grades that filterNewGrades found new, and never an empty list.
     */
    public interface GradesListener {
        void onGradesUpdated(int pupilIndex, PupilInfo pupil, ArrayList<Lesson> grades);
    }
}
