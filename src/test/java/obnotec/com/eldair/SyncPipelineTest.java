/*
 * Runs each diary job the way a screen asks for it, either through Spb2Repository or through
 * ElDairService requests, against the local test server, using signIn, load and run from
 * DiaryJobsTestBase. load passes a callback to one repository call and returns the object that
 * call answered. run hands a service request to the job and returns its answer as an array: in
 * these tests index 0 holds the success flag, 1 the message text and 2 the error code name.
 * Failure cases are set up by storing a session the server refuses, by skipping sign-in, or by
 * removing the active network.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.cache.CachePaths;
import cache.CacheStore;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.Schedule;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;
import obnotec.com.eldair.dnevnik.core.CallbackReceiver;
import obnotec.com.eldair.dnevnik.core.ScudBase;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;
import obnotec.com.eldair.dnevnik.spb2.PupilSpb2;
import obnotec.com.eldair.dnevnik.spb2.Spb2Repository;

/** Each diary job as a screen asks for it through DiaryBase, run by the service against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncPipelineTest extends DiaryJobsTestBase {
    @Test
    public void signInGivesPupilsQuartersAndTeachers() {
        Spb2Repository diary = signIn();
        assertFalse(diary.needsLogin());
        // Sign-in loads both pupils, and the first one has id 41001.
        assertEquals(2, diary.getStudentList().size());
        assertEquals("41001", diary.getStudent(0).getId());
        // Quarters are loaded here for the second pupil, index 1, and teachers for the first.
        QuartersBase q = (QuartersBase) load(cb -> diary.loadQuarters(1, cb));
        assertTrue(q.getQuarters().size() >= 4);
        assertTrue(((Teachers) load(cb -> diary.loadTeachers(0, true, cb))).size() > 0);
    }

    @Test
    public void weekMarksSummaryAndSubjectHistory() {
        Spb2Repository diary = signIn();
        // Today's date as dd.MM.yyyy, the form that loadWeek takes.
        String today = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new Date());
        SchoolWeekBase week = (SchoolWeekBase) load(cb -> diary.loadWeek(0, today, true, cb));
        // On a Sunday the test reads day index 0 of the week, and on other days index 1; the day
        // it reads must have at least one lesson.
        assertTrue(week.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : 1).getLessonCount() > 0);
        Journal marks = (Journal) load(cb -> diary.loadSubject(0, "current", true, cb));
        assertTrue(marks.getGrades().length > 0);
        Journal summary = (Journal) load(cb -> diary.loadGradesSummary(0, "year", cb));
        assertNotNull(summary.getSubjects());
        QuartersBase quarters = (QuartersBase) load(cb -> diary.loadQuarters(0, cb));
        // findQuarterByDate picks the quarter that contains today, and its id then scopes the
        // Математика history.
        String quarter = DateUtils.findQuarterByDate(new Date(), quarters).id;
        SubjectHistoryBase history = (SubjectHistoryBase) load(cb -> diary.loadWithParams(0, quarter, "Математика", true, cb));
        assertFalse(history._arr.isEmpty());
    }

    @Test
    public void scheduleIsAnsweredOnceAndAnUpdateForAnUnlistedPupilFails() throws Exception {
        // before the pupils are loaded there is no schedule, and none is kept for later
        Spb2Repository before = new Spb2Repository(ctx, "ivanova", "parol-1");
        assertNull(load(cb -> before.getSchedule(0, cb)));
        Spb2Repository diary = signIn();
        // Once the pupils are loaded, getSchedule answers with days; reloadSchedule loads the
        // schedule again and must also give days.
        assertTrue(((Schedule) load(cb -> diary.getSchedule(0, cb))).getDayCount() > 0);
        assertTrue(((Schedule) load(cb -> diary.reloadSchedule(cb))).getDayCount() > 0);

        // Each callback adds one word to steps, so the list records which callbacks fired and in
        // what order.
        List<String> steps = new ArrayList<>();
        diary.setCallback(new Callbacks() {
            public void onFirst() {
                steps.add("failed");
            }

            public void onSecond() {
                steps.add("started");
            }

            public void onThird() {
                steps.add("done");
            }

            public void onFourth() {
                steps.add("loaded");
            }
        });
        // The pupil's education_id, 99999, is not among the signed-in pupils, so the only entry
        // expected is "failed".
        diary.startScheduleUpdate(new PupilSpb2(new JSONObject(), new JSONObject("{'education_id':'99999'}")));
        HostSupport.settle();
        assertEquals(Arrays.asList("failed"), steps);
    }

    @Test
    public void entryLogAndCanteen() {
        Spb2Repository diary = signIn();
        ScudBase scud = (ScudBase) load(cb -> diary.loadScud(0, 0, false, cb));
        assertNotNull(scud);
        assertTrue(((AccountsList) load(cb -> diary.loadReports(0, cb))).hasAccounts());
        // Seconds and milliseconds are zeroed, and the range runs from 14 days before this moment
        // up to it.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Date to = from.getTime();
        from.add(Calendar.DAY_OF_MONTH, -14);
        assertNotNull(load(cb -> diary.loadCalendarRange(0, from.getTime(), to, cb)));
    }

    @Test
    public void theServiceHandsBackItsIntentOnlyOnceTheJobHasAnswered() {
        ElDairService.requestLogin(ctx, "ivanova", "parol-1", LOADER);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // requestLogin only starts the service, so the test calls onHandleIntent itself on a
        // service built from that intent, and the job runs before the broadcasts are read.
        Robolectric.buildService(ElDairService.class, login).create().get().onHandleIntent(login);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The answer must be a broadcast whose action is RESULT_PREFIX plus "login" and whose
        // result extra is true; sent.toString() lists every broadcast if the check fails.
        assertTrue(sent.toString(), sent.stream().anyMatch(i -> (ElDairJobWorker.RESULT_PREFIX + "login").equals(i.getAction())
                && i.getBooleanExtra("result", false)));
    }

    @Test
    public void aJobWithoutAStoredSignInAnswersWithTheCacheError() {
        // Without signIn there is no stored session, so the quarters job fails with CacheError.
        Object[] r = run(ElDairService.requestQuarters(ctx, LOADER, 0));
        assertEquals(false, r[0]);
        assertEquals("CacheError", r[2]);
    }

    @Test
    public void refusedSignInServerErrorAndNoNetwork() throws Exception {
        Object[] r = run(ElDairService.requestLogin(ctx, "ivanova", "wrong", LOADER));
        assertEquals(false, r[0]);
        assertEquals("PoAccessDeny", r[2]);
        assertEquals("Неверный логин или пароль", r[1]);
        // A repository built with the refused password still needs login, so the failed sign-in
        // left no session behind.
        assertTrue(new Spb2Repository(ctx, "ivanova", "wrong").needsLogin());

        Spb2Repository diary = signIn();
        // a stored session well-formed to the app that the server does not accept: its calls answer 401
        String payload = Base64.getEncoder().encodeToString(("{\"esk\":\"k1\",\"exp\":" + (new Date().getTime() / 1000 + 3600) + "}").getBytes());
        String stored = "{\"user\":\"ivanova\",\"session\":\"sso-key=k1;X-JWT-Token=e30=." + payload + ".forged\",\"loginSession\":\"session=esa-unknown\"}";
        // Writing this over the session file makes the app take it as a valid session, but the
        // server refuses it, so loadWeek fails.
        Files.write(new File(CachePaths.getL22CachePath(ctx, "spb22")).toPath(), stored.getBytes());
        assertEquals(false, run(ElDairService.loadWeek(ctx, LOADER, 0, "01.10.2026"))[0]);

        diary = signIn();

        // With no active network, refreshLesson only shows the no-connection toast and starts no
        // service.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        diary.refreshLesson(0);
        HostSupport.settle();
        assertEquals("Отсутствует интернет соединение", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);
    }
}
