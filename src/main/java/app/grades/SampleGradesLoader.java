/*
 * Answers each diary request of the demo account by parsing a fixed sample file and passing the
 * parsed object to the caller's Callback. path() puts the asset in place under the app's files
 * directory, json() parses it through FileCache, and answer() hands the result to runOnUiThread,
 * which calls onResult or, for a null result, onFinished. The only state is the selected pupil:
 * selectStudent sets current, createCopy carries it over, and the school getters read it against a
 * student list that is parsed anew on each call. Most load methods ignore their student, date, id
 * and cache arguments.
 */
package app.grades;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONObject;

import obnotec.com.eldair.Callback;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.Quarters;
import obnotec.com.eldair.SchoolWeek;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;
import obnotec.com.eldair.dnevnik.core.ScudBase;
import obnotec.com.eldair.dnevnik.spb2.TeacherList;

/**
 * The demo account's diary: every load is answered from the sample diary shipped with the app
 * (assets/sample, files in the shapes of the diary's own cache files, read by the same classes),
 * with no network. The files are copied to the app's files on first use.
 */
public class SampleGradesLoader extends DiaryBase {
    /**
     * DIR names both the asset folder and the subfolder of getFilesDir, so a sample keeps the same
     * relative name in both places.
     */
    private static final String DIR = "sample";
    /**
     * Index into the list from getStudentList; 0 selects the first pupil until selectStudent
     * changes it.
     */
    private int current = 0;

    public SampleGradesLoader(Context context, String login, String password) {
        super(context, login, password);
    }

    /** Path of a sample file, copied from the assets when not there yet. */
    private String path(String name) {
        // A file already under files/sample is reused as it is, so the asset is copied only while
        // the file is absent.
        File f = new File(new File(context.getFilesDir(), DIR), name);
        if (!f.exists()) {
            try (InputStream in = context.getAssets().open(DIR + "/" + name)) {
                // On first use the sample directory may not exist yet, so it is created before the
                // output stream opens.
                f.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[8192];
                // Copies in 8192-byte chunks until read signals the end; a 20000-byte asset takes
                // reads of 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
                out.close();
            } catch (Exception e) {
                // A failed copy still returns the path, so the result depends on how the reader
                // handles whatever file is there.
                return f.getPath();
            }
        }
        return f.getPath();
    }

    /**
     * Each JSON-backed load passes through here, so every call reads and parses its file again.
     */
    private JSONObject json(String name) {
        return FileCache.loadJSONDocument(path(name));
    }

    /**
     * A null listener gets nothing; otherwise a null result, such as from a file that did not
     * parse, is reported through onFinished rather than onResult.
     */
    private void answer(final Callback listener, final Object result) {
        if (listener == null)
            return;
        runOnUiThread(new Runnable() {
            public void run() {
                if (result != null)
                    listener.onResult(result);
                else
                    listener.onFinished();
            }
        });
    }

    /**
     * The one grades sample answers lessons, subjects and the grade report alike, whatever
     * quarter, id or group is asked for.
     */
    private Journal grades() {
        return Journal.createFromJSON(json("grades7.cache"));
    }

    @Override
    public String getSchoolId() {
        // Gives "" when current falls outside the list or the list did not load.
        PupilInfo p = getStudent(current);
        return p == null ? "" : p.getSchoolUrl();
    }

    @Override
    public String getSchoolName() {
        PupilInfo p = getStudent(current);
        return p == null ? "" : p.getSchool();
    }

    @Override
    protected String buildKeySuffix(PupilInfo student, String week) {
        return null;
    }

    @Override
    protected String getKeySuffix() {
        return "_sample";
    }

    @Override
    protected String buildUpdateKey(String un, String pw, String week) {
        return null;
    }

    @Override
    public DiaryBase createCopy() {
        // The copy starts on the same pupil and reads the same sample files.
        SampleGradesLoader copy = new SampleGradesLoader(context, login, password);
        copy.current = current;
        return copy;
    }

    @Override
    public int getCurrentIndex() {
        return current;
    }

    @Override
    public void selectStudent(int student) {
        // The base class is told first, then current is updated for this class's own getters.
        super.selectStudent(student);
        current = student;
    }

    @Override
    public PupilInfo getStudent(int i) {
        // Bounds-checks i so that an index outside the list gives null rather than throwing; with
        // three pupils, i = 3 returns null.
        PupilInfoListBase list = getStudentList();
        return list == null || i < 0 || i >= list.size() ? null : list.get(i);
    }

    @Override
    public PupilInfoListBase getStudentList() {
        return PupilInfoListBase.createFromJSON(json("pupils22.cache"));
    }

    @Override
    public void loadWithParams(int student, String type, String id, boolean cache, Callback listener) {
        answer(listener, SubjectHistoryBase.createFromJSON(json("lesson61.cache")));
    }

    @Override
    public void loadQuarters(int student, Callback listener) {
        // Quarters and SchoolWeek take the file path and read it themselves, rather than taking
        // parsed JSON.
        answer(listener, Quarters.loadFromCache(path("qs6.cache")));
    }

    @Override
    public void loadTeachers(int student, boolean cache, Callback listener) {
        answer(listener, TeacherList.createFromJSON(json("teach6.cache")));
    }

    @Override
    public void loadLessons(int student, String id, Callback listener) {
        answer(listener, grades());
    }

    @Override
    public void loadWeek(int student, String date, boolean cache, Callback listener) {
        answer(listener, SchoolWeek.loadFromCache(path("week61.cache")));
    }

    @Override
    protected Journal fetchGradeReport(PupilInfo student, String quarter, boolean cache) {
        return grades();
    }

    @Override
    public Date getLastUpdate() {
        // File.lastModified gives 0 for a missing file, so a failed copy yields a date at the
        // epoch.
        return new Date(new File(path("pupils22.cache")).lastModified());
    }

    @Override
    public String getPeriodId(Date date) {
        // Every date maps to the single period id "current".
        return "current";
    }

    @Override
    public void getSchedule(final int student, final Callback listener) {
        // A schedule already in DataCache is answered at once; otherwise loadSchedule runs on a
        // new thread with cache set to false.
        Object cached = DataCache.get("schedule");
        if (cached != null) {
            answer(listener, cached);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                loadSchedule(student, false, listener);
            }
        }).start();
    }

    @Override
    public void loadWeekOf(int student, String date, Callback listener) {
        // loadWeek ignores both the date and the cache flag, so every week is the same sample
        // week.
        loadWeek(student, date, true, listener);
    }

    @Override
    public void loadGradesSummary(int student, String report_type, Callback listener) {
        answer(listener, Journal.createFromJSON(json("grades_sum7.cache")));
    }

    @Override
    public void loadSubject(int student, String group, boolean cache, Callback listener) {
        answer(listener, grades());
    }

    @Override
    public void loadScud(int student, int group, boolean cache, Callback listener) {
        // The group argument becomes getScud's month, which getScud does not use.
        answer(listener, getScud(student, group));
    }

    @Override
    public ScudBase getScud(int student, int month) {
        return ScudBase.createFromJSON(json("scud7.cache"));
    }

    @Override
    public void loadReports(int student, Callback listener) {
        answer(listener, AccountsList.fromJSON(json("meal7.cache")));
    }

    @Override
    public void loadCalendarRange(int student, Date start, Date end, Callback listener) {
        answer(listener, SalesReport.fromJSON(json("mealhistory7.cache")));
    }

    @Override
    public void logout2() {
    }
}
