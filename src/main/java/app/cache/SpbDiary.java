/*
 * Answers diary requests for the "spb" region: school weeks, the merged schedule, quarters,
 * grades, grade summaries, lesson history and scud records. Most loaders look in the in-memory
 * DataCache first, then in the file cache, and only then ask ElDairService; a CallbackReceiver
 * registered for the returned IntentFilter re-reads the file cache once the service reports back.
 * Week downloads for the same cache key share one request through pendingLoaders, and
 * deliverSchoolWeek answers the callbacks queued behind it. loadSchedule blocks on three week
 * loads and merges them, and getPeriodId maps a date to a period id through getQuarterIndex,
 * getSemesterIndex and the blocking fetchQuarters. Subclasses supply the student list, session id
 * and data source.
 */
package app.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import obnotec.com.eldair.Callback;
import obnotec.com.eldair.ElDairService;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.NetworkUtils;
import obnotec.com.eldair.Quarters;
import obnotec.com.eldair.ReceiverRegistrar;
import obnotec.com.eldair.SchoolWeek;
import obnotec.com.eldair.SchoolWeek2;
import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.Schedule;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;
import obnotec.com.eldair.dnevnik.core.CallbackReceiver;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;
import obnotec.com.eldair.dnevnik.core.ScudBase;

public abstract class SpbDiary extends DiaryBase {
    /**
     * Part of every cache path built here through CachePaths, so entries stay apart from those
     * stored under another region code.
     */
    protected String regionCode = "spb";

    protected static Object lock = new Object();

    public SpbDiary(Context context, String login, String password) {
        super(context, login, password);
    }

    @Override
    public abstract PupilInfoListBase getStudentList();

    @Override
    public abstract DnevnikSession getDataSource();

    @Override
    public abstract String getSessionId();

    @Override
    public PupilInfo getStudent(int pos) {
        // A null list means the pupils are not loaded yet, and callers get null instead of a
        // failure.
        if (getStudentList() == null) {
            return null;
        }
        return getStudentList().get(pos);
    }

    @Override
    public void getSchedule(final int pupilIndex, final Callback callback) {
        // The key "schedule" carries no pupil, so whichever schedule was stored last is returned
        // for any pupilIndex.
        final Object cachedSchedule = DataCache.get("schedule");
        // With a null callback a cached schedule is not used, and the code falls through to a
        // fresh load on a worker thread.
        if (cachedSchedule != null && callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(cachedSchedule);
                }
            });
            return;
        }
        // The load runs on its own thread because loadSchedule waits on a latch until three week
        // loads have answered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadSchedule answers the callback itself; useCache is false, so its own early
                // return from the "schedule" entry is skipped.
                Schedule loaded = SpbDiary.this.loadSchedule(pupilIndex, false, callback);
                // A null result is not cached, so the next call tries again.
                if (loaded != null) {
                    DataCache.put("schedule", loaded);
                }
            }
        }).start();
    }

    /** Receives the result of a week download started by {@link #loadWeek}. */
    static class WeekLoadCallback implements Callback {
        /**
         * The first requester's callback; callbacks from later duplicate requests wait in
         * pendingLoaders instead.
         */
        final Callback callback;
        /**
         * Used both as the DataCache key and as the file cache location that the service download
         * fills.
         */
        final String cacheKey;
        final String dateKey;
        final SpbDiary owner;

        WeekLoadCallback(SpbDiary diary, String cacheKey, Callback callback, String dateKey) {
            this.owner = diary;
            this.cacheKey = cacheKey;
            this.callback = callback;
            this.dateKey = dateKey;
        }

        /**
         * The service result object is not read; the week is taken from the file cache that the
         * download is expected to have filled.
         */
        @Override
        public void onResult(Object obj) {
            SchoolWeek loaded = SchoolWeek.loadFromCache(this.owner.context, this.cacheKey);
            // A reported success with no readable file is treated like a failure, except that the
            // log line is written here.
            if (loaded != null) {
                DataCache.put(this.cacheKey, loaded);
                // Delivery runs on a fresh thread, so the original callback is not called on the
                // receiver's thread.
                new Thread(new WeekLoadedTask(this, loaded)).start();
                return;
            }
            this.owner.log(String.format("DnevinkSpb - getSchoolWeek (%s) - onFailed()", new Object[]{this.dateKey}));
            new Thread(new WeekEmptyTask(this)).start();
        }

        @Override
        public void onFinished() {
            // The service reported failure; the first callback and every queued one get
            // onFinished.
            new Thread(new WeekFailedTask(this)).start();
        }
    }

    /**
     * Calls the first requester's callback on this worker thread, then hands the same week to the
     * queued callbacks, which run on the UI thread.
     */
    static class WeekLoadedTask implements Runnable {
        final SchoolWeekBase week;
        final WeekLoadCallback outer;

        WeekLoadedTask(WeekLoadCallback weekLoadCallback, SchoolWeekBase schoolWeekBase) {
            this.outer = weekLoadCallback;
            this.week = schoolWeekBase;
        }

        @Override
        public void run() {
            this.outer.callback.onResult(this.week);
            this.outer.owner.log(String.format("DnevinkSpb - getSchoolWeek (%s) - onLoaded()", new Object[]{this.outer.dateKey}));
            this.outer.owner.deliverSchoolWeek(this.outer.cacheKey, this.week);
        }
    }

    /**
     * Runs when the download reported success but no week could be read; it signals failure just
     * as WeekFailedTask does, without logging again.
     */
    static class WeekEmptyTask implements Runnable {
        final WeekLoadCallback outer;

        WeekEmptyTask(WeekLoadCallback weekLoadCallback) {
            this.outer = weekLoadCallback;
        }

        @Override
        public void run() {
            this.outer.callback.onFinished();
            this.outer.owner.deliverSchoolWeek(this.outer.cacheKey, null);
        }
    }

    /**
     * Runs when the service itself reports failure: logs, ends the first callback, then clears the
     * queue with a null week.
     */
    static class WeekFailedTask implements Runnable {
        final WeekLoadCallback outer;

        WeekFailedTask(WeekLoadCallback weekLoadCallback) {
            this.outer = weekLoadCallback;
        }

        @Override
        public void run() {
            this.outer.owner.log(String.format("DnevinkSpb - getSchoolWeek (%s) - onFailed()", new Object[]{this.outer.dateKey}));
            this.outer.callback.onFinished();
            this.outer.owner.deliverSchoolWeek(this.outer.cacheKey, null);
        }
    }

    @Override
    public void loadWeekOf(int pupilIndex, String date, Callback callback) {
        loadWeek(pupilIndex, date, false, callback);
    }

    /** Hands the loaded week (or a failure when null) to every callback queued for the key. */
    final void deliverSchoolWeek(final String cacheKey, final SchoolWeekBase week) {
        // Locks the same map as enqueueLoader, so no callback can join the list between reading it
        // and removing the key.
        synchronized (this.pendingLoaders) {
            // The list holds only the callbacks of duplicate requests; the first requester is
            // answered through its WeekLoadCallback.
            final ArrayList<Callback> callbacks = (ArrayList) this.pendingLoaders.get(cacheKey);
            // With no entry for the key, nothing is pending and the method does nothing.
            if (callbacks != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Callback callback : callbacks) {
                            if (callback != null) {
                                // A null week means failure, so each queued callback gets
                                // onFinished instead of a result.
                                if (week != null) {
                                    callback.onResult(week);
                                } else {
                                    callback.onFinished();
                                }
                            }
                        }
                    }
                });
                // Dropping the key makes the next loadWeek for it start a new download, since
                // enqueueLoader then returns true.
                this.pendingLoaders.remove(cacheKey);
            }
        }
    }

    /**
     * Registered by refreshLesson. It unregisters itself on the first broadcast, so each refresh
     * yields one notification: onThird when the "result" extra is true, onFirst otherwise.
     */
    BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(SpbDiary.this.loadReceiver);
            // Cleared again after the update, so later reads come from the files the update wrote.
            DataCache.clear();
            if (intent.getExtras().getBoolean("result")) {
                SpbDiary.this.callback.onThird();
            } else {
                SpbDiary.this.callback.onFirst();
            }
        }
    };

    /**
     * Maps a week cache key to the callbacks waiting on its download; a present key means a
     * download is running.
     */
    private HashMap pendingLoaders = new HashMap();

    @Override
    public void loadWeek(int pupilIndex, String dateKey, boolean useCache, Callback callback) {
        try {
            // The "end" line below is written only when this method does not return early.
            log(String.format("DnevinkSpb - getSchoolWeek (%s) - start", new Object[]{dateKey}));
            if (getStudentList() == null) {
                if (callback != null) {
                    log(String.format("DnevinkSpb - getSchoolWeek (%s) - onFailed()", new Object[]{dateKey}));
                    callback.onFinished();
                }
                return;
            }
            PupilInfo student = getStudentList().get(pupilIndex);
            // One key per region, student id and date, for example one entry per requested week of
            // each pupil.
            final String cacheKey = CachePaths.getWeekCachePath(this.context, this.regionCode, student.getId(), dateKey);
            // A memory hit is answered at once on the calling thread.
            if (DataCache.get(cacheKey) != null && callback != null) {
                callback.onResult(DataCache.get(cacheKey));
                log(String.format("DnevinkSpb - getSchoolWeek (%s) - onLoaded()", new Object[]{dateKey}));
                return;
            }
            // A file hit is put into memory and answered on a new thread.
            final SchoolWeekBase cached = SchoolWeek.loadFromCache(this.context, cacheKey);
            if (cached != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataCache.put(cacheKey, cached);
                        callback.onResult(cached);
                        SpbDiary.this.log(String.format("DnevinkSpb - getSchoolWeek (%s) - onLoaded()", new Object[]{dateKey}));
                    }
                }).start();
                return;
            } else if (!enqueueLoader(cacheKey, callback)) {
                log(String.format("DnevinkSpb - getSchoolWeek (%s) - addWeekLoader", new Object[]{dateKey}));
                return;
            } else {
                // Only the first requester reaches this point; the receiver feeds the service
                // outcome into WeekLoadCallback, which later drains the queue.
                CallbackReceiver receiver = new CallbackReceiver(new WeekLoadCallback(this, cacheKey, callback, dateKey));
                IntentFilter filter = ElDairService.loadWeek(this.context, getSessionId(), pupilIndex, dateKey);
                ReceiverRegistrar.register(this.context.getApplicationContext(), receiver, filter);
            }
        } catch (Exception e) {
            log(String.format("DnevinkSpb - getSchoolWeek (%s) - onFailed()", new Object[]{dateKey}));
            callback.onFinished();
        }
        log(String.format("DnevinkSpb - getSchoolWeek (%s) - end", new Object[]{dateKey}));
    }

    @Override
    public void loadScud(final int pupilIndex, final int scudId, boolean fullLoad, final Callback callback) {
        if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        // With fullLoad the cached record is answered if present; otherwise the service is always
        // asked.
        if (fullLoad) {
            ScudBase scud = getScud(pupilIndex, scudId);
            if (scud != null && callback != null) {
                callback.onResult(scud);
                return;
            }
        }
        // The receiver handles the service outcome for the IntentFilter that requestScud returns.
        ReceiverRegistrar.register(this.context.getApplicationContext(), new CallbackReceiver(new Callback() {
            @Override
            public void onResult(Object obj) {
                PupilInfo studentInfo = SpbDiary.this.getStudentList().get(pupilIndex);
                String scudCachePath = CachePaths.getScudCachePath(SpbDiary.this.context, SpbDiary.this.regionCode, studentInfo.getId());
                // The memory entry is dropped so that getScud re-reads the file the service just
                // wrote.
                if (DataCache.get(scudCachePath) != null) {
                    DataCache.remove(scudCachePath);
                }
                // scudId is passed as getScud's month argument, but the cache path there depends
                // only on the student.
                ScudBase scud = SpbDiary.this.getScud(pupilIndex, scudId);
                if (scud != null) {
                    callback.onResult(scud);
                } else {
                    callback.onFinished();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        }), ElDairService.requestScud(this.context, getSessionId(), pupilIndex, scudId));
    }

    /**
     * Only the Roman numerals i to iv are known. Any other text gives -1, so id - 1 is -2 and
     * matches no index in getPeriodId; for example "III" gives 3.
     */
    private int romanToInt(String r) {
        switch (r.toLowerCase()) {
            case "i":
                return 1;
            case "ii":
                return 2;
            case "iv":
                return 4;
            case "iii":
                return 3;
            default:
                return -1;
        }
    }

    /** Returns true when no load for the key is running yet; otherwise queues the callback. */
    private boolean enqueueLoader(final String cacheKey, final Callback callback) {
        synchronized (this.pendingLoaders) {
            // A present key means a download is already running for it.
            if (this.pendingLoaders.containsKey(cacheKey)) {
                if (this.pendingLoaders.get(cacheKey) == null) {
                    this.pendingLoaders.put(cacheKey, new ArrayList());
                }
                ((ArrayList) this.pendingLoaders.get(cacheKey)).add(callback);
                return false;
            }
            // The empty list marks the download as started; later callers add to it.
            this.pendingLoaders.put(cacheKey, new ArrayList());
            return true;
        }
    }

    @Override
    public String getSchoolName() {
        return null;
    }

    @Override
    public String getSchoolId() {
        return "current";
    }

    @Override
    public String getPeriodId(Date date) {
        // Blocks the calling thread for up to 20 seconds while the quarters load.
        QuartersBase quarters = fetchQuarters();
        if (quarters == null) {
            // With no quarters at all, "1" is returned as the period id.
            return "1";
        }
        int qIndex = getQuarterIndex(date);
        for (QuartersBase.Quarter q : quarters.getQuarters()) {
            // Only names ending in "четверть" or "триместр" are tried in this first pass, and
            // half-year names are left for the second.
            if (q.name.endsWith("четверть") || q.name.endsWith("триместр")) {
                String[] str = q.name.split(" ");
                if (str.length != 0) {
                    try {
                        // The first word is read as a Roman numeral when it starts with "i",
                        // otherwise as a decimal number. For example, 5 December gives qIndex 1,
                        // and "II четверть" gives id 2, so 2 - 1 = 1 matches and its id is
                        // returned.
                        int id = str[0].toLowerCase().startsWith("i") ? romanToInt(str[0]) : Integer.parseInt(str[0]);
                        if (qIndex == id - 1) {
                            return q.id;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reached when no quarter or trimester name matched; half-year names are then matched
        // against the semester index in the same way.
        int semesterIndex = getSemesterIndex(date);
        for (QuartersBase.Quarter q : quarters.getQuarters()) {
            if (q.name.endsWith("полугодие")) {
                String[] str = q.name.split(" ");
                if (str.length != 0) {
                    try {
                        int id = str[0].toLowerCase().startsWith("i") ? romanToInt(str[0]) : Integer.parseInt(str[0]);
                        if (semesterIndex == id - 1) {
                            return q.id;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // An empty id means that no period name matched the date.
        return "";
    }

    /**
     * MONTH is zero-based: June through December give 0 and January through May give 1. For
     * example, 15 February has month 1 and gives 1.
     */
    public int getSemesterIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        if (month < 0 || month >= 5) {
            return 0;
        }
        return 1;
    }

    /**
     * MONTH is zero-based. January through May give 2 up
     * to 27 March and 3 from 28 March. September through 7 November give 0, and the rest of
     * November and December give 1. June to August fall through to 0. For example, 28 March gives
     * month 2 and day 28, so the result is 3.
     */
    public int getQuarterIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month >= 0 && month < 5) {
            return (month < 2 || (month == 2 && day <= 27)) ? 2 : 3;
        }
        if (month >= 8 && month <= 11) {
            return (month < 10 || (month == 10 && day <= 7)) ? 0 : 1;
        }
        return 0;
    }

    /** Builds the schedule from the current week and the two non-vacation weeks before it. */
    @Override
    protected Schedule loadSchedule(final int pupilIndex, boolean useCache, final Callback callback) {
        // When useCache is set, the in-memory schedule is returned before any student checks.
        if (useCache && DataCache.get("schedule") != null) {
            // This callback runs on the calling thread, while the other answers in this method are
            // posted to the UI thread.
            if (callback != null) {
                callback.onResult(DataCache.get("schedule"));
            }
            return (Schedule) DataCache.get("schedule");
        } else if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return null;
        } else {
            PupilInfo student = getStudent(pupilIndex);
            if (student == null) {
                if (callback != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
                return null;
            }
            // Key of the merged schedule stored by SchoolWeek2, which is also read back when a
            // custom schedule is enabled.
            final String scheduleKey = buildCacheKey(student);
            // Holds the base-class lock for the whole build, so concurrent schedule loads run one
            // after another.
            synchronized (this.gradesLock) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getNow());
                DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String dateKey = dateFormat.format(calendar.getTime());
                // Mode 0 is the private mode of SharedPreferences; the same file holds the CUSTOM
                // flag and the per-date marks written below.
                final SharedPreferences prefs = this.context.getSharedPreferences("SCHEDULE_UPDATE_4", 0);
                // Its lesson times are copied onto the merged schedule at the end, when such a
                // file exists.
                final SchoolWeek bellsWeek = SchoolWeek.loadFromCache(CachePaths.getBellsCachePath(this.context, getDataSource().getDnevnikId(), getStudent(pupilIndex).getId()));
                // With CUSTOM set, a stored schedule is answered as it is; if none exists, the
                // schedule is built from weeks as usual.
                if (prefs.getBoolean("CUSTOM", false)) {
                    final SchoolWeek2 customWeek = SchoolWeek2.loadWeekOrNull(this.context, scheduleKey, true);
                    if (customWeek != null) {
                        DataCache.put("schedule", customWeek);
                        if (callback != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(customWeek);
                                }
                            });
                        }
                        return customWeek;
                    }
                }
                // Marks today's date, taken before any vacation weeks are skipped, as true; commit
                // writes synchronously.
                prefs.edit().putBoolean(dateKey, true).commit();
                log(String.format("loadSchedule"));
                // Filled by callbacks that may run on different threads, hence the weekLock around
                // each add. Weeks are added in arrival order, not in date order.
                final ArrayList<SchoolWeekBase> weeks = new ArrayList<>();
                // The start moves back one week at a time until it
                // reaches a week that is not a vacation.
                while (isVacation(calendar)) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    dateKey = dateFormat.format(calendar.getTime());
                }
                final Object weekLock = new Object();
                // Each of the three callbacks counts down on either outcome, so await returns once
                // every load has answered, with fewer than three weeks if some failed.
                final CountDownLatch latch = new CountDownLatch(3);
                loadWeek(pupilIndex, dateKey, useCache, new Callback() {
                    @Override
                    public void onResult(Object w) {
                        synchronized (weekLock) {
                            weeks.add((SchoolWeekBase) w);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
                // Steps back one more week and again skips vacation weeks; for example, with one
                // vacation week just before the current one, the second load asks for the week two
                // weeks back.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                while (isVacation(calendar)) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                }
                loadWeek(pupilIndex, dateFormat.format(calendar.getTime()), useCache, new Callback() {
                    @Override
                    public void onResult(Object w) {
                        synchronized (weekLock) {
                            weeks.add((SchoolWeekBase) w);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
                // The third load steps back from the second week's date in the same way.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                while (isVacation(calendar)) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                }
                loadWeek(pupilIndex, dateFormat.format(calendar.getTime()), useCache, new Callback() {
                    @Override
                    public void onResult(Object w) {
                        synchronized (weekLock) {
                            weeks.add((SchoolWeekBase) w);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
                try {
                    // The wait has no timeout; if it is interrupted, the build goes on with
                    // whatever weeks have arrived.
                    latch.await();
                } catch (Exception e) {
                }
                final SchoolWeek2 schedule = SchoolWeek2.loadWeek(this.context, scheduleKey, weeks.toArray(new SchoolWeekBase[weeks.size()]));
                if (bellsWeek != null) {
                    schedule.copyTimesFrom(bellsWeek);
                }
                // This is the entry that getSchedule answers from on its next call.
                DataCache.put("schedule", schedule);
                if (callback != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (schedule != null) {
                                callback.onResult(schedule);
                            } else {
                                callback.onFinished();
                            }
                        }
                    });
                }
                return schedule;
            }
        }
    }

    @Override
    public void loadWithParams(int pupilIndex, String quarterId, final String lessonName, boolean useCache, final Callback callback) {
        if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        PupilInfo student = getStudentList().get(pupilIndex);
        // One entry per student, quarter and lesson.
        final String cacheKey = CachePaths.getLessonCachePath(this.context, this.regionCode, student.getId(), quarterId, lessonName);
        // Memory cache is used only when useCache is set, and the file cache likewise.
        // Otherwise the service is always asked.
        if (DataCache.get(cacheKey) != null && useCache && callback != null) {
            callback.onResult(DataCache.get(cacheKey));
            return;
        } else if (useCache) {
            SubjectHistoryBase history = SubjectHistoryBase.createFromJSON(FileCache.loadJSONDocument(cacheKey));
            if (history != null) {
                DataCache.put(cacheKey, history);
                callback.onResult(history);
                return;
            }
        }
        // The service response is not read; the history is parsed from the file the request is
        // expected to write.
        ReceiverRegistrar.register(this.context.getApplicationContext(), new CallbackReceiver(new Callback() {
            @Override
            public void onResult(Object obj) {
                SubjectHistoryBase history = SubjectHistoryBase.createFromJSON(FileCache.loadJSONDocument(cacheKey));
                if (history != null) {
                    DataCache.put(cacheKey, history);
                    callback.onResult(history);
                    return;
                }
                callback.onFinished();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        }), ElDairService.requestLesson(this.context, getSessionId(), pupilIndex, quarterId, lessonName));
    }

    @Override
    public void logout() {
        // Only credentials and the student list are cleared here; DataCache keeps its entries.
        this.login = "";
        this.password = "";
        this.studentCache = null;
        getDataSource().logout(this.context);
    }

    /** Loads the quarters of the current pupil synchronously, waiting at most 20 seconds. */
    public Quarters fetchQuarters() {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot array lets the anonymous callback hand its result out of the closure.
        final Object[] result = new Object[1];
        loadQuarters(getCurrentIndex(), new Callback() {
            @Override
            public void onResult(Object res) {
                result[0] = res;
                latch.countDown();
            }

            @Override
            public void onFinished() {
                latch.countDown();
            }
        });
        try {
            // The timeout flag is ignored: after 20 seconds without an answer the slot is still
            // null and null is returned. A cache hit answers synchronously, so the latch is
            // already at zero.
            latch.await(20, TimeUnit.SECONDS);
            return (Quarters) result[0];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void loadQuarters(int pupilIndex, final Callback callback) {
        if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        PupilInfo student = getStudentList().get(pupilIndex);
        // One quarters entry per student, looked up in memory, then in the file cache, then
        // through the service.
        final String cacheKey = CachePaths.getQsCachePath(this.context, this.regionCode, student.getId());
        if (DataCache.get(cacheKey) != null && callback != null) {
            callback.onResult(DataCache.get(cacheKey));
            return;
        }
        final Quarters quarters = Quarters.loadFromCache(cacheKey);
        if (quarters != null) {
            DataCache.put(cacheKey, quarters);
            callback.onResult(quarters);
            return;
        }
        ReceiverRegistrar.register(this.context.getApplicationContext(), new CallbackReceiver(new Callback() {
            @Override
            public void onResult(Object obj) {
                Quarters quarters = Quarters.loadFromCache(cacheKey);
                if (quarters != null) {
                    DataCache.put(cacheKey, quarters);
                    callback.onResult(quarters);
                    return;
                }
                callback.onFinished();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        }), ElDairService.requestQuarters(this.context, getSessionId(), pupilIndex));
    }

    @Override
    public void refreshLesson(int pupilIndex) {
        // Without a network only a toast is posted to the UI thread, and neither the cache nor the
        // listener is touched.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SpbDiary.this.context, "Отсутствует интернет соединение", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        if (this.callback != null) {
            // onSecond signals that the update has started; loadReceiver later reports its end
            // with onThird or onFirst.
            this.callback.onSecond();
        }
        DataCache.clear();
        // The data source class name travels with the request, and loadReceiver catches the
        // broadcast that ends it.
        ReceiverRegistrar.register(this.context.getApplicationContext(), this.loadReceiver, ElDairService.requestUpdate(this.context.getApplicationContext(), pupilIndex, getDataSource().getClass().getCanonicalName()));
    }

    @Override
    public void selectStudent(int index) {
        super.selectStudent(index);
        // An index past the end of the loaded list falls back to the first pupil; the base class
        // has already seen the original index.
        if (this.studentCache != null && index >= this.studentCache.size()) {
            index = 0;
        }
        if (this.currentIndex == index) {
            return;
        } else {
            this.currentIndex = index;
        }
    }

    @Override
    public void loadLessons(int i, String key, Callback callback) {
        loadSubject(i, key, true, callback);
    }

    @Override
    public void loadSubject(int pupilIndex, String quarter, boolean useCache, final Callback callback) {
        if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        PupilInfo student = getStudentList().get(pupilIndex);
        // One grades entry per student and quarter; loadSubject reads the memory cache and file
        // cache whatever useCache holds.
        final String cacheKey = CachePaths.getGradesCachePath(this.context, this.regionCode, student.getId(), quarter);
        if (DataCache.get(cacheKey) != null && callback != null) {
            callback.onResult(DataCache.get(cacheKey));
            return;
        }
        Journal journal = Journal.createFromJSON(FileCache.loadJSONDocument(cacheKey));
        if (journal != null) {
            DataCache.put(cacheKey, journal);
            callback.onResult(journal);
            return;
        }
        ReceiverRegistrar.register(this.context.getApplicationContext(), new CallbackReceiver(new Callback() {
            @Override
            public void onResult(Object obj) {
                Journal journal = Journal.createFromJSON(FileCache.loadJSONDocument(cacheKey));
                if (journal != null) {
                    DataCache.put(cacheKey, journal);
                    callback.onResult(journal);
                    return;
                }
                callback.onFinished();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        }), ElDairService.requestGrades(this.context, getSessionId(), pupilIndex, quarter));
    }

    @Override
    public void loadGradesSummary(int pupilIndex, String reportType, final Callback callback) {
        if (getStudentList() == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        PupilInfo student = getStudentList().get(pupilIndex);
        // The key depends only on the student, so every reportType shares one summary entry.
        final String cacheKey = CachePaths.getGradesSumCachePath(this.context, this.regionCode, student.getId());
        if (DataCache.get(cacheKey) != null && callback != null) {
            callback.onResult(DataCache.get(cacheKey));
            return;
        }
        Journal journal = Journal.createFromJSON(FileCache.loadJSONDocument(cacheKey));
        if (journal != null) {
            DataCache.put(cacheKey, journal);
            callback.onResult(journal);
            return;
        }
        ReceiverRegistrar.register(this.context.getApplicationContext(), new CallbackReceiver(new Callback() {
            @Override
            public void onResult(Object obj) {
                Journal journal = Journal.createFromJSON(FileCache.loadJSONDocument(cacheKey));
                if (journal != null) {
                    DataCache.put(cacheKey, journal);
                    callback.onResult(journal);
                    return;
                }
                callback.onFinished();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        }), ElDairService.requestGradesSummary(this.context, getSessionId(), pupilIndex));
    }

    @Override
    public ScudBase getScud(int pupilIndex, int month) {
        // Runs synchronously and expects the student list to be loaded already; the month argument
        // does not take part in the lookup.
        PupilInfo student = getStudentList().get(pupilIndex);
        String cacheKey = CachePaths.getScudCachePath(this.context, this.regionCode, student.getId());
        if (DataCache.get(cacheKey) != null) {
            return (ScudBase) DataCache.get(cacheKey);
        }
        // A record parsed from the file cache is also put in memory for later calls.
        ScudBase scud = ScudBase.createFromJSON(FileCache.loadJSONDocument(cacheKey));
        if (scud != null) {
            DataCache.put(cacheKey, scud);
            return scud;
        }
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /** Date reported by the pupils loader for the current pupil, or now when unavailable. */
    @Override
    public Date getLastUpdate() {
        Date date = null;
        try {
            // Any failure here, such as no student at the current index, leaves date null, and the
            // current time is returned instead.
            date = getDataSource().getPupilsLoader(getStudent(getCurrentIndex())).readTimestamp(this.context);
        } catch (Exception e) {
        }
        return date == null ? new Date() : date;
    }

    /**
     * These DiaryBase key and report hooks return null here; the loaders above build their keys
     * with CachePaths.
     */
    @Override
    protected String buildKeySuffix(PupilInfo student, String date) {
        return null;
    }

    @Override
    protected String buildUpdateKey(String un, String pw, String week) {
        return null;
    }

    @Override
    protected Journal fetchGradeReport(PupilInfo student, String date, boolean showSummary) {
        return null;
    }

    @Override
    protected String getKeySuffix() {
        return null;
    }

    @Override
    public void logout2() {
    }
}
