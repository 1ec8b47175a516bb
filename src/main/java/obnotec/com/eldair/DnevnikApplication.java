/*
 * Owns the single in-memory diary session, builds it from stored credentials, and starts analytics
 * and app configuration. getSession rebuilds a missing session through login, using the username
 * and password saved in LoginActivity's preferences. login uses a sample loader for one fixed test
 * account and Spb2Repository otherwise, then reselects the saved student index. setActivePupil
 * stores that index and reports the pupil's school and class to AppMetrica. scheduleUpdates and
 * cancelUpdates manage one unique periodic WorkManager job.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.multidex.MultiDexApplication;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.HashMap;
import java.util.Map;

import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.spb2.Spb2Repository;
import app.grades.SampleGradesLoader;

public class DnevnikApplication extends MultiDexApplication {
    private DiaryBase session = null;
    /**
     * Held in memory only, so each new process schedules again. cancelUpdates clears it.
     */
    private boolean workScheduled = false;
    private boolean testMode = false;

    public static String getPrefsName() {
        return DnevnikApplication.class.getCanonicalName();
    }

    public void clearSession() {
        session = null;
    }

    public DiaryBase getSession() {
        if (session == null) {
            login(getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).getString("usr1", ""), getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).getString("psw", ""), false);
            DiaryBase diary = session;
            if (diary != null) {
                diary.getStudentList();
            }
            // An error event is reported either way, tagged by whether the rebuild produced a
            // session.
            if (session == null)
                AppMetrica.reportError("_d == null", new Error("Before crash"));
            else
                AppMetrica.reportError("_d == null", new Error("Recreated"));
        }
        return session;
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public boolean isAnalyticsEnabled() {
        return true;
    }

    public void login(String username, String password, boolean skipCache) {
        if (username.equalsIgnoreCase("tester17") && password.equals("test912!")) {
            session = new SampleGradesLoader(this, username, password);
            // session is assigned before getSession is called, so getSession returns it instead of
            // recursing into login.
            getSession().selectStudent(0);
            return;
        }
        session = (new Spb2Repository(this, username, password));
        // commit writes the session id under "loader" synchronously.
        getPrefs().edit().putString("loader", session.getSessionId()).commit();

        SharedPreferences prefs = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);


        if (getSession().getStudentList() != null) {
            Map<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("pupils_count", getSession().getStudentList().size());
            AppMetrica.reportEvent("Stat", eventAttributes);
        }
        // Restores the index that setActivePupil saves under "curpupil" in the same preferences
        // file, defaulting to 0.
        getSession().selectStudent(prefs.getInt("curpupil", 0));

    }

    public void setActivePupil(int newPupil) {
        if (getSession() == null) return;
        DiaryBase diary = getSession();
        // With no student list, nothing is selected or saved. The failure is reported only when
        // analytics is enabled.
        if (diary.getStudentList() == null) {
            if (!isAnalyticsEnabled()) return;
            AppMetrica.reportError("setActivePupil failed.", new Error("Pupils is null"));
            return;
        }
        // Out-of-range indexes fall back to the first student. For example, with two students, 2
        // becomes 0.
        if (diary.getStudentList().size() <= newPupil) {
            newPupil = 0;
        }
        getSession().selectStudent(newPupil);
        SharedPreferences prefs = getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        prefs.edit().putInt("curpupil", newPupil).commit();

        final PupilInfo pupil = diary.getStudent(newPupil);
        if (pupil == null) return;
        Map<String, Object> eventAttributes = new HashMap<String, Object>();
        eventAttributes.put("school", pupil.getSchoolNumber());
        eventAttributes.put("class", pupil.getPupilClassNumber());
        eventAttributes.put("class_full", pupil.getPupilClass().toUpperCase());
        eventAttributes.put("role", pupil._isFromParent ? "parent" : "child");

        if (isAnalyticsEnabled())
            AppMetrica.reportEvent("Distrib", eventAttributes);


    }

    public void setSession(DiaryBase session) {


        this.session = session;
    }

    public void scheduleUpdates() {
        if (getSession() == null || getSession().getDataSource() == null)
            return;
        String dataSourceClass = getSession().getDataSource().getClass().getCanonicalName();
        // The flag makes later calls return early. It stays false after an exception, so the next
        // call retries.
        if (workScheduled)
            return;

        cancelUpdates();
        try {
            String name = String.format("%s_update_worker", getPackageName());
            // Uses the name "<package>_update_worker". The UPDATE policy updates an already
            // enqueued job with that name instead of adding a second one.
            WorkManager.getInstance(getApplicationContext())
                    .enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.UPDATE,
                            ElDairJobWorker.createPeriodicRequest(this, dataSourceClass));
            workScheduled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void cancelUpdates() {
        try {
            SharedPreferences prefs = getSharedPreferences("DnevnikApp", Context.MODE_PRIVATE);
            // cancelAllWork runs only while "wm_cancelled" is unset in the DnevnikApp preferences.
            // Afterwards only the two update tags are cancelled.
            if (!prefs.getBoolean("wm_cancelled", false)) {
                WorkManager.getInstance(getApplicationContext()).cancelAllWork();
                prefs.edit().putBoolean("wm_cancelled", true).commit();
            }
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(ElDairJobWorker.getUpdateWorkName());
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(ElDairJobWorker.getUpdateScudWorkName());
            workScheduled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (isAnalyticsEnabled()) {


            Resources rs = this.getApplicationContext().getResources();
            String api_key = rs.getString(R.string.o0);
            // Location tracking is turned off, and the API key comes from string resources.
            AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(api_key).withLocationTracking(false).build();
            AppMetrica.activate(this.getApplicationContext(), config);
            AppMetrica.enableActivityAutoTracking(this);

        }
        
        // Runs in Application.onCreate, before any activity is created, so AppConfig is ready when
        // activities read it.
        AppConfig.init(this.getApplicationContext());



    }
}
