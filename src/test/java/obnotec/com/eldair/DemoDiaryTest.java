/*
 * Signs in with the demo account and checks that the session is the sample loader with two pupils.
 * It also checks that marks, a week and the schedule all load, and that scheduling updates starts
 * no service.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.grades.SampleGradesLoader;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Schedule;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

/** The demo account answers from the sample diary shipped with the app, with no server. */
@RunWith(RobolectricTestRunner.class)
public class DemoDiaryTest {
    @Test
    public void demoAccountAnswersFromShippedDataOnly() {
        DnevnikApplication app = (DnevnikApplication) RuntimeEnvironment.getApplication();
        app.login("tester17", "test912!", false);
        DiaryBase diary = app.getSession();
        assertTrue(diary instanceof SampleGradesLoader);
        assertEquals(2, diary.getStudentList().size());
        assertTrue(((Journal) DiaryJobsTestBase.load(cb -> diary.loadSubject(0, "current", true, cb))).getGrades().length > 0);
        // A fixed date in the day.month.year form the loader takes; the sample data has lessons
        // for that week.
        assertTrue(((SchoolWeekBase) DiaryJobsTestBase.load(cb -> diary.loadWeek(0, "01.09.2026", true, cb))).size() > 0);
        assertTrue(DiaryJobsTestBase.load(cb -> diary.getSchedule(0, cb)) instanceof Schedule);
        // Once cached, the schedule still reaches the screens' callbacks on the main thread.
        final Thread[] deliveredOn = new Thread[1];
        // The schedule was loaded just above, so this request is answered from the cache; the
        // callback records which thread it ran on.
        diary.getSchedule(0, new Callback() {
            public void onResult(Object o) {
                deliveredOn[0] = Thread.currentThread();
            }

            public void onFinished() {
            }
        });
        HostSupport.settle();
        assertEquals(Looper.getMainLooper().getThread(), deliveredOn[0]);
        app.scheduleUpdates();
        // The shadow application lists the services that were started, and for the demo session
        // there are none.
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
    }
}
