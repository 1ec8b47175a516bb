/*
 * Drives the diary app's scheduled update work, its news history and its file downloads under
 * Robolectric, using the signed-in diary from the shared base class. New marks are made to appear
 * by cutting the last lesson from the cached marks. The local hour is set by replacing the default
 * time zone, which is restored after each test. The update runs from the same request WorkManager
 * would schedule, and the test checks the resulting notifications, their tap intents and the
 * activity they open. Other tests look at scheduling and cancelling the unique work, how many
 * grade entries the history keeps over repeated syncs, and downloading an attachment.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.CachePaths;
import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.spb2.Spb2Repository;

/** The periodic update as WorkManager runs it, the news history it feeds, and attachment downloads. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest extends DiaryJobsTestBase {
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A zone where the local hour is now the given one. */
    private static void localHour(int hour) {
        // Whole hours since the epoch, modulo 24, give the current UTC hour; the zone offset is
        // then the wanted hour minus that. For example, at 20:xx UTC, asking for 3 gives -17
        // hours, and 20 - 17 = 3 locally.
        long utcHour = System.currentTimeMillis() / 3_600_000 % 24;
        // The offset is at most 23 hours, 82,800,000 ms, which fits the int that SimpleTimeZone
        // takes.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour - utcHour) * 3_600_000), "T"));
    }

    /** The current marks as the screens keep them, less their last lesson: a mark the app has not seen yet. */
    private void dropLastLesson(Spb2Repository diary, int pupil) throws Exception {
        Journal j = (Journal) load(cb -> diary.loadSubject(pupil, "current", true, cb));
        String path = CachePaths.getGradesCachePath(ctx, "spb22", diary.getStudent(pupil).getId(), "current");
        // Copied through JSON so that removing a lesson does not touch the loaded journal.
        Journal less = Journal.createFromJSON(j.saveToJSON());
        less._arr.remove(less._arr.size() - 1);
        // Overwrites the pupil's cached marks with the shorter journal, so the next update finds
        // the removed lesson's mark as new.
        Files.write(new File(path).toPath(), less.saveToJSON().toString().getBytes("UTF-8"));
    }

    /** One run of the scheduled update, built from its request as WorkManager builds it. */
    private void runUpdateWork() {
        // The real periodic request supplies the input data and tags, so the worker sees what a
        // scheduled run would.
        PeriodicWorkRequest request = ElDairJobWorker.createPeriodicRequest(ctx, LOADER);
        TestWorkerBuilder.from(ctx, ElDairJobWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(request.getWorkSpec().input).setTags(new ArrayList<>(request.getTags()))
                .build().doWork();
        HostSupport.settle();
    }

    @Test
    public void updateWorkerNotifiesNewMarksInHoursOnly() throws Exception {
        Spb2Repository diary = signIn();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NotificationManager.class);

        dropLastLesson(diary, 1);
        localHour(3);
        runUpdateWork();
        // At 3 o'clock nothing is posted, yet the noon run below still reports the mark, so the
        // night run leaves it unannounced.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        localHour(12);
        runUpdateWork();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Новые отметки", shadowOf(posted.get(0)).getContentTitle());
        assertEquals(diary.getStudent(1).getAlias(), shadowOf(posted.get(0)).getContentText());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OPEN_NEWS", open.getStringExtra("ACTION"));
        assertEquals(diary.getStudent(1).getId(), open.getStringExtra("PUPIL"));
        // tapped: the main screen switches to that pupil and opens the news
        DnevnikApplication app = (DnevnikApplication) ctx;
        // Gives the application a session before the activity starts from the tapped intent.
        app.login("ivanova", "parol-1", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        HostSupport.settle();
        assertEquals(1, app.getSession().getCurrentIndex());
        Intent next;
        // Skips started activities until it reaches the news screen or runs out; a null here fails
        // the check that follows.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !NewsActivity2.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull(next);

        nm.cancelAll();
        // Once reported, the same mark brings no second notification.
        runUpdateWork();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aMarkNotificationOpensItsOwnPupilWhereAnotherPupilHadTheSamePlace() throws Exception {
        Spb2Repository diary = signIn();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NotificationManager.class);
        ElDairJobWorker worker = TestWorkerBuilder.from(ctx, ElDairJobWorker.class, Executors.newSingleThreadExecutor()).build();

        // after a change of account the first place in the pupil list holds another child
        worker.onGradesUpdated(0, diary.getStudent(0), new ArrayList<>());
        worker.onGradesUpdated(0, diary.getStudent(1), new ArrayList<>());

        List<Notification> posted = shadowOf(nm).getAllNotifications();
        Notification last = posted.get(posted.size() - 1);
        assertEquals(diary.getStudent(1).getAlias(), shadowOf(last).getContentText());
        assertEquals(diary.getStudent(1).getId(), shadowOf(last.contentIntent).getSavedIntent().getStringExtra("PUPIL"));
    }

    @Test
    public void updatesAreScheduledOnceAndCancelledOnLogout() throws Exception {
        DnevnikApplication app = (DnevnikApplication) ctx;
        app.setSession(new Spb2Repository(ctx, "ivanova", "parol-1"));
        HostSupport.initWorkManager(ctx);
        app.scheduleUpdates();
        // A second call still leaves a single entry under the unique work name, which
        // cancelUpdates then moves to CANCELLED.
        app.scheduleUpdates();
        List<WorkInfo> work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(ctx.getPackageName() + "_update_worker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        app.cancelUpdates();
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(ctx).getWorkInfoById(work.get(0).getId()).get().getState());
    }

    @Test
    public void newsHistoryKeepsWhatOneSyncBroughtAndNoMore() throws Exception {
        Spb2Repository diary = signIn();
        String pupil = diary.getStudent(0).getId();
        Journal full = (Journal) load(cb -> diary.loadSubject(0, "current", true, cb));
        Journal less = Journal.createFromJSON(full.saveToJSON());
        less._arr.remove(less._arr.size() - 1);
        assertNull(HistoryStore.open(ctx, pupil));
        HistoryStore first = new HistoryStore();
        // The first collection, with the true flag, fills a new store yet saves no entries.
        first.collectGrades(less, true);
        first.save(ctx, pupil);
        assertTrue(HistoryStore.open(ctx, pupil).entries.isEmpty());

        SchoolWeekBase week = (SchoolWeekBase) load(cb -> diary.loadWeek(0, new SimpleDateFormat("dd.MM.yyyy").format(new Date()), true, cb));
        // Two identical syncs with the full journal: the one mark missing from the first
        // collection yields exactly one Grade entry, and other entries make up the rest.
        for (int pass = 0; pass < 2; pass++) {
            HistoryStore store = HistoryStore.open(ctx, pupil);
            store.collectGrades(full, false);
            store.collectHomework(week);
            store.save(ctx, pupil);
        }
        List entries = HistoryStore.open(ctx, pupil).entries;
        int grades = 0;
        for (Object e : entries)
            grades += ((HistoryStore.HistoryRecord) e).type == HistoryStore.EntryType.Grade ? 1 : 0;
        assertEquals(1, grades);
        assertTrue(entries.size() > grades);
    }

    @Test
    public void attachmentDownloadsIntactAndAMissingFileFails() throws Exception {
        Spb2Repository diary = signIn();
        String url = "https://dnevnik2.petersburgedu.ru/api/filekit/file/download?p_uuid=";
        // openFile hands back a URI string under the app's files authority, and the saved file
        // under getFilesDir must match the file under stubs/server byte for byte.
        Uri uri = Uri.parse((String) load(cb -> diary.openFile(url + "5d2c9e7a-41b3-4f0e-8a6d-3e9b0c1d2f44", "task.txt", cb)));
        assertEquals(ctx.getPackageName() + ".files", uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/geometry-task.txt").toPath()),
                Files.readAllBytes(new File(ctx.getFilesDir(), uri.getLastPathSegment()).toPath()));
        // An unknown file id gives the callback null instead of a URI.
        assertNull(load(cb -> diary.openFile(url + "no-such-file", "x.txt", cb)));
    }
}
