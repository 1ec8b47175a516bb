/*
 * Signs in, opens MainActivity and reads its views to check several things: the day's lessons, the
 * pupil switch, pull-to-refresh, the canteen sums, the screens its controls start, the feedback
 * mail, and the d menu item both offline and with a cleared session. open waits until the timer
 * task it queues two seconds out has run. Views are found by walking the tree (texts, collect) or
 * by the tag of the pager's current page. Started screens are read from the activity's shadow.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.CachePaths;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;

/** The main screen signed in against the stand-in (ivanova: Пётр, 7 А and a second pupil). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

    static MainActivity open() {
        DnevnikApplication app = (DnevnikApplication) RuntimeEnvironment.getApplication();
        HostSupport.initWorkManager(app);
        ElDairService.requestLogin(app, "ivanova", "parol-1", DnevnikSpb2Loader.class.getCanonicalName());
        HostSupport.settle();
        app.login("ivanova", "parol-1", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup forces a sync on the activity's timer 2 s later; a task queued behind it runs
        // after it, so a test's own sync does not meet it half-way
        CountDownLatch startupSync = new CountDownLatch(1);
        // The latch counts down on the timer's own thread, not on the main looper.
        main.loadTimer.schedule(new TimerTask() {
            public void run() {
                startupSync.countDown();
            }
        }, 2000);
        // Each settle drains the main looper's pending work; the loop ends once the timer task has
        // run, and a last settle handles what was posted meanwhile.
        while (startupSync.getCount() > 0)
            HostSupport.settle();
        HostSupport.settle();
        return main;
    }

    private static ViewGroup currentPage(MainActivity main) {
        CustomViewPager pager = main.findViewById(R.id.d2);
        // Pages are tagged viewpager_0, viewpager_1 and so on, so the current item's index finds
        // the visible page.
        return pager.findViewWithTag("viewpager_" + pager.getCurrentItem());
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Keeps only non-empty TextViews with the given id, in depth-first order.
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dayShowsTheStandInsLessonsAndTheWeekGridItsMarks() {
        MainActivity main = open();

        List<String> lessons = texts(currentPage(main), R.id.I1);
        assertTrue(lessons.toString(), lessons.contains("Математика"));
        assertTrue(texts(currentPage(main), R.id.O1).contains("08:30 - 09:15"));
        // The week grid's marks, joined, must contain at least one mark from 2 to 5.
        assertTrue(String.join("", texts(main.findViewById(R.id.t0), R.id.day_marks)).matches(".*[2-5].*"));
        assertEquals("Пётр, 7 А", ((TextView) main.findViewById(R.id.V1)).getText().toString());
    }

    @Test
    public void switchingPupilFromThePopupShowsTheOtherPupilsDiary() throws Exception {
        MainActivity main = open();
        List<String> before = texts(currentPage(main), R.id.I1);

        // the header opens the pupil popup; its item for the second pupil calls switchPupil(1)
        main.findViewById(R.id.V1).performClick();
        java.lang.reflect.Method switchPupil = MainActivity.class.getDeclaredMethod("switchPupil", int.class);
        switchPupil.setAccessible(true);
        // switchPupil is private, so reflection calls it with index 1, as the popup's item for the
        // second pupil would.
        switchPupil.invoke(main, 1);
        HostSupport.settle();

        assertEquals(1, main.getSession().getCurrentIndex());
        assertTrue(!"Пётр, 7 А".equals(((TextView) main.findViewById(R.id.V1)).getText().toString()));
        List<String> after = texts(currentPage(main), R.id.I1);
        // The second pupil's lessons must be non-empty and differ from the first pupil's.
        assertTrue(before + " / " + after, !after.isEmpty() && !after.equals(before));
    }

    @Test
    public void aWeekGridCellReusedForADayWithoutMarksShowsNone() {
        Context ctx = RuntimeEnvironment.getApplication();
        Grade five = new Grade();
        five.mark = "5";
        SubjectAdapter adapter = new SubjectAdapter(ctx, R.layout.e0, new PupilBundle[]{
                new PupilBundle(WeekDay.Monday, new Grade[]{five}), new PupilBundle(WeekDay.Tuesday, new Grade[0])});
        GridView grid = new GridView(ctx);

        // The cell built for position 0, which showed a 5, is passed back as the convertView for
        // position 1, so the Tuesday cell must clear the reused marks.
        View cell = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertEquals("Вт", ((TextView) cell.findViewById(R.id.day_name)).getText().toString());
        assertEquals("", ((TextView) cell.findViewById(R.id.day_marks)).getText().toString());
    }

    @Test
    public void pullToRefreshSyncsIntoAFreshDiaryAndRebuildsThePages() throws Exception {
        MainActivity main = open();
        DiaryBase before = main.getSession();

        SwipeRefreshLayout refresher = currentPage(main).findViewById(R.id.s1);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly replaces a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
        HostSupport.settle();

        // The refresh swaps in a new session object rather than updating the old one.
        assertNotSame(before, main.getSession());
        assertTrue(texts(currentPage(main), R.id.I1).contains("Математика"));
    }

    @Test
    public void balanceShowsTheCanteenSumsAndOpensTheCanteen() {
        MainActivity main = open();

        String balance = ((TextView) main.findViewById(R.id.L0)).getText().toString();
        // Two space-padded rouble sums, for example " 120р / 45р".
        assertTrue(balance, balance.matches(" *\\d+р / *\\d+р"));
        main.findViewById(R.id.C).performClick();
        assertEquals(MealActivity.class.getName(), started(main));
    }

    @Test
    public void eachButtonAndMenuItemStartsItsScreen() {
        MainActivity main = open();

        // Buttons and screens are paired by index, so both arrays must keep the same order.
        int[] buttons = {R.id.p, R.id.u, R.id.z, R.id.q, R.id.A};
        Class<?>[] screens = {GradesActivity.class, NewsActivity2.class, ScheduleActivity.class, HomeworkActivity.class, TeachersActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        shadowOf(main).clickMenuItem(R.id.g);
        assertEquals(DnevnikPreferencesActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.f);
        assertEquals(ScudActivity.class.getName(), started(main));
    }

    @Test
    public void feedbackMailCarriesTheReportAndTheZippedLog() throws Exception {
        MainActivity main = open();
        // A log line is written first, so the mail has a non-empty log to zip.
        try (FileOutputStream log = new FileOutputStream(CachePaths.getLogFilePath(main))) {
            log.write("sync ok\r\n".getBytes("utf-8"));
        }

        shadowOf(main).clickMenuItem(R.id.c);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started intent is a chooser; the mail intent sits in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains(main.getString(R.string.device)) && report.contains("Login: exist"));
        // The attachment travels as the EXTRA_STREAM extra.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void syncOfflineOnlyTellsTheUser() {
        MainActivity main = open();
        DiaryBase before = main.getSession();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);

        shadowOf(main).clickMenuItem(R.id.d);
        HostSupport.settle();

        assertEquals(main.getString(R.string.A), ShadowToast.getTextOfLatestToast());
        // The offline path only shows the toast and keeps the same session object.
        assertEquals(before, main.getSession());
    }

    @Test
    public void syncWithAnExpiredSignInAsksToSignInAgain() {
        MainActivity main = open();
        // Clearing the account's session makes the next d click meet an expired sign-in.
        main.getSession().getAccount().clearSession();

        shadowOf(main).clickMenuItem(R.id.d);
        HostSupport.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.findViewById(R.id.J0);
        // The first choice starts LoginActivity for a result, with FROM_MAIN set to true.
        shadowOf(choices).performItemClick(0);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("FROM_MAIN", false));
    }
}
