/*
 * Drives GradesActivity under Robolectric after the service's login job and the application's
 * login. It compares the screen's views with what the session's own loads return for the same
 * period. open settles after setup, so the screen's loads have run before any view is read. page
 * picks the pager's children by index, 0 for the quarter table and 1 for the year table. badge
 * gives the expected colour for a rounded mark. The last test logs in an account with no login job
 * behind it, so the screen's loads end without a result.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;

/** The grades screen against the stand-in diary: both tabs, a subject's details, another quarter, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class GradesActivityTest extends StandInTest {

    /** Signs in the way the login screen does: the service's login job, then the app's session. */
    static DnevnikApplication signIn(String user, String password) {
        DnevnikApplication app = (DnevnikApplication) RuntimeEnvironment.getApplication();
        HostSupport.initWorkManager(app);
        // Settling here runs the queued login job to its end before app.login opens the session.
        ElDairService.requestLogin(app, user, password, DnevnikSpb2Loader.class.getCanonicalName());
        HostSupport.settle();
        app.login(user, password, false);
        return app;
    }

    /** What the session delivers to a callback, once the app's jobs have run. */
    static Object load(java.util.function.Consumer<Callback> call) {
        // A one-slot array lets the anonymous callback store the result. onFinished leaves it
        // untouched, so a load that ends without a result returns null.
        final Object[] out = new Object[1];
        call.accept(new Callback() {
            @Override
            public void onResult(Object result) {
                out[0] = result;
            }

            @Override
            public void onFinished() {
            }
        });
        HostSupport.settle();
        return out[0];
    }

    private static GradesActivity open() {
        // setup takes the activity through create, start and resume; settle then runs the loads
        // the screen queued.
        GradesActivity a = Robolectric.buildActivity(GradesActivity.class).setup().get();
        HostSupport.settle();
        return a;
    }

    private static ViewGroup page(GradesActivity a, int i) {
        // Child 0 holds the quarter table and child 1 the year table, as the tests below use them.
        return (ViewGroup) ((ViewPager) a.findViewById(R.id.grades_pager)).getChildAt(i);
    }

    private static int colourOf(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The badge colours of the screen for a rounded mark. */
    private static int badge(double avg) {
        // Rounds before choosing: 3.5 gives 4 and the yellow-green colour, 2.4 gives 2 and red.
        // Anything outside 1 to 5 gives TRANSPARENT.
        switch ((int) Math.round(avg)) {
            case 1: case 2: return Color.rgb(255, 102, 102);
            case 3: return Color.rgb(249, 162, 59);
            case 4: return Color.rgb(194, 210, 58);
            case 5: return Color.rgb(170, 255, 26);
            default: return Color.TRANSPARENT;
        }
    }

    @Test
    public void tabsShowTheQuarterAndTheYearAndASubjectExpands() {
        final DiaryBase session = signIn("ivanova", "parol-1").getSession();
        GradesActivity a = open();

        SlidingTabLayout tabs = a.findViewById(R.id.grades_tabs);
        // The first tab is titled with the current quarter's name in capitals.
        assertEquals("2 ЧЕТВЕРТЬ", ((TextView) tabs.getTabView(0).findViewById(R.id.tab_title)).getText().toString());

        // Loaded again through the session with pupil index 0 and the same quarter name, so the
        // expected values come from the data the screen shows.
        Journal journal = (Journal) load(cb -> session.loadLessons(0, "2 четверть", cb));
        Lesson2[] subjects = journal.getSubjects();
        TableLayout table = page(a, 0).findViewById(R.id.grades_table);
        // One row per subject, plus the total row at the end.
        assertEquals(subjects.length + 1, table.getChildCount());
        for (int i = 0; i < subjects.length; i++) {
            View row = table.getChildAt(i);
            double avg = journal.getGradesForSubjectAverage(subjects[i].getName(), true);
            assertEquals(subjects[i].getName(), ((TextView) row.findViewById(R.id.subject_name)).getText().toString());
            TextView badgeView = row.findViewById(R.id.average_value);
            // The #.## pattern drops trailing zeros, so 4.50 shows as 4.5 and 4.00 as 4.
            assertEquals(new DecimalFormat("#.##").format(avg), badgeView.getText().toString());
            assertEquals(badge(avg), colourOf(badgeView));
        }
        View total = table.getChildAt(subjects.length);
        assertEquals("ИТОГ:", ((TextView) total.findViewById(R.id.subject_name)).getText().toString());
        // The total row shows journal.calculate() in its marks field.
        assertEquals(journal.calculate(), ((TextView) total.findViewById(R.id.subject_marks)).getText().toString());

        // the year table: a header per period, a row per subject with a cell per period in period order
        ViewGroup year = page(a, 1);
        LinearLayout headers = year.findViewById(R.id.period_container);
        // One header per period, four in all.
        assertEquals(4, headers.getChildCount());
        TableLayout yearTable = year.findViewById(R.id.grades_table);
        // The year table has no total row, only one row per subject.
        assertEquals(subjects.length, yearTable.getChildCount());
        LinearLayout cells = yearTable.getChildAt(0).findViewById(R.id.period_container);
        String[] labels = {"I", "II", "III", "IV"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) cells.getChildAt(i).findViewById(R.id.period_label)).getText().toString());
            // each header stands over its period's cells, as wide as they are
            int[] header = new int[2], cell = new int[2];
            headers.getChildAt(i).getLocationOnScreen(header);
            cells.getChildAt(i).getLocationOnScreen(cell);
            assertTrue(cells.getChildAt(i).getWidth() > 0);
            // Equal screen x positions and equal widths mean each header sits exactly over its
            // column of cells.
            assertEquals(cell[0], header[0]);
            assertEquals(cells.getChildAt(i).getWidth(), headers.getChildAt(i).getWidth());
        }
        TextView firstQuarter = cells.getChildAt(0).findViewById(R.id.period_mark);
        // The first period's cell holds a whole mark and takes the same badge colour as an average
        // would.
        assertEquals(badge(Integer.parseInt(firstQuarter.getText().toString())), colourOf(firstQuarter));

        // a tap on a subject shows its dated marks, a second tap folds them away
        View row = table.getChildAt(0);
        row.performClick();
        HostSupport.settle();
        TableLayout details = row.findViewById(R.id.subject_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.subject_marks).getVisibility());
        // Counts the row's space-separated marks, so "5 4 3" gives 3; there must be one detail row
        // per mark.
        int marks = ((TextView) row.findViewById(R.id.subject_marks)).getText().toString().split(" ").length;
        assertEquals(marks, details.getChildCount());
        // The last detail row must carry a date.
        assertFalse(((TextView) details.getChildAt(details.getChildCount() - 1).findViewById(R.id.detail_date)).getText().toString().isEmpty());
        row.performClick();
        HostSupport.settle();
        assertEquals(View.GONE, details.getVisibility());
        // Folding removes the detail rows, not only hides them.
        assertEquals(0, details.getChildCount());
    }

    @Test
    public void tappingTheSelectedTabChoosesAnotherQuarter() {
        final DiaryBase session = signIn("ivanova", "parol-1").getSession();
        GradesActivity a = open();

        View tab = ((SlidingTabLayout) a.findViewById(R.id.grades_tabs)).getTabView(0);
        // Clicking the tab that is already selected opens the quarter popup instead of changing
        // page.
        tab.performClick();
        HostSupport.settle();
        // the quarter popup lists the periods; pick the first quarter
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView items = findList(popup.getContentView());
        int first = -1;
        // Scans every item and keeps the last index titled "1 четверть"; first stays -1 if none
        // matches.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals("1 четверть"))
                first = i;
        assertTrue(first >= 0);
        // performItemClick takes a view, a position and an id; the position is passed as the id as
        // well.
        items.performItemClick(items.getAdapter().getView(first, null, items), first, first);
        HostSupport.settle();

        // The tab title follows the chosen quarter, in capitals.
        assertEquals("1 ЧЕТВЕРТЬ", ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
        Journal journal = (Journal) load(cb -> session.loadLessons(0, "1 четверть", cb));
        Lesson2 subject = journal.getSubjects()[0];
        View row = ((TableLayout) page(a, 0).findViewById(R.id.grades_table)).getChildAt(0);
        assertEquals(subject.getName(), ((TextView) row.findViewById(R.id.subject_name)).getText().toString());
        assertEquals(new DecimalFormat("#.##").format(journal.getGradesForSubjectAverage(subject.getName(), true)),
                ((TextView) row.findViewById(R.id.average_value)).getText().toString());
    }

    @Test
    public void aHolidayTodayShowsTheCurrentGradesAndNoHolidayColumn() {
        final DiaryBase session = signIn("ivanova", "parol-1").getSession();
        // the school's periods with the holidays that hold today, a period of the year table too
        QuartersBase quarters = (QuartersBase) load(cb -> session.loadQuarters(0, cb));
        // Created through the loaded QuartersBase instance, since Quarter is an inner class.
        QuartersBase.Quarter holiday = quarters.new Quarter();
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        holiday.name = "каникулы";
        // Runs from yesterday to tomorrow (86400000 ms is one day), so today falls inside it on
        // any day the test runs.
        holiday.dateFrom = day.format(new Date(System.currentTimeMillis() - 86400000L));
        holiday.dateTo = day.format(new Date(System.currentTimeMillis() + 86400000L));
        // Changing the loaded objects in place reaches the screen only if later loads return these
        // same instances.
        quarters.getQuarters().add(0, holiday);
        ((DatedRecord) load(cb -> session.loadGradesSummary(0, "year", cb))).getDates().add(2, "каникулы");
        GradesActivity a = open();

        // With today inside the added holiday, the quarter page must match the "current" load.
        Journal current = (Journal) load(cb -> session.loadLessons(0, "current", cb));
        assertEquals(current.getSubjects().length + 1, ((TableLayout) page(a, 0).findViewById(R.id.grades_table)).getChildCount());
        ViewGroup year = page(a, 1);
        LinearLayout cells = ((TableLayout) year.findViewById(R.id.grades_table)).getChildAt(0).findViewById(R.id.period_container);
        // Still four cells and four headers, so the added holiday period gets no column.
        assertEquals(4, cells.getChildCount());
        assertEquals(4, ((LinearLayout) year.findViewById(R.id.period_container)).getChildCount());
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aFailedLoadLeavesTheScreenWithoutTabs() {
        // a session whose pupils were never loaded: every load ends without a result
        ((DnevnikApplication) RuntimeEnvironment.getApplication()).login("nobody", "none", false);
        GradesActivity a = open();

        // With no adapter and no first tab view, the failed load built nothing, yet the screen
        // stays open.
        assertNull(((ViewPager) a.findViewById(R.id.grades_pager)).getAdapter());
        assertNull(((SlidingTabLayout) a.findViewById(R.id.grades_tabs)).getTabView(0));
        assertTrue(!a.isFinishing());
    }
}
