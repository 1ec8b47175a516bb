/*
 * Drives the schedule screens through Robolectric against the local test server that StandInTest
 * runs for the whole class. Each test signs in first, builds each activity from the intent the
 * previous screen started, and calls HostSupport.settle() after every step so background loads and
 * result handling finish before views are read. The editing test passes results back by hand: the
 * day editor ends with code 1, which is given to the week screen, and the week's code 9 is given
 * to the main screen. It ends by reading the schedule again in a new session, so the change must
 * have reached the saved file.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.Schedule;

/** The week's timetable and the editor of one of its days. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest extends StandInTest {

    @Before
    public void signIn() {
        // Runs before each test so that each one starts signed in, in the same way
        // LessonActivityTest signs in.
        LessonActivityTest.signIn();
    }

    /**
     * Asks the adapter for row i with no recycled view, then reads the text of its row_text child.
     * A row holds one lesson per line, or a dash for a day with no lessons.
     */
    private static String rowText(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_text)).getText().toString();
    }

    private static ScheduleActivity openSchedule() {
        // The Date extra is today's date in the format DateUtils.formatDate gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)
                .putExtra("Date", DateUtils.formatDate(new Date()));
        // setup() creates, starts and resumes the activity, and the following settle lets the
        // background schedule load fill the adapter before the activity is returned.
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        HostSupport.settle();
        return a;
    }

    /** The schedule the diary builds from the stand-in's weeks: 7 А has 4, 4, 5, 4 and 3 lessons. */
    @Test
    public void theWeekFromTheStandInsLessons() {
        ListView list = openSchedule().findViewById(R.id.list);

        // There are six rows: the five days that have lessons, then a sixth day with none.
        assertEquals(6, list.getAdapter().getCount());
        // Each line is the lesson number, the subject, two spaces, then the start and end times
        // joined by " - ".
        assertEquals("1. Математика  08:30 - 09:15\n2. Русский язык  09:25 - 10:10\n"
                + "3. Английский язык  10:25 - 11:10\n4. Литература  11:25 - 12:10", rowText(list, 0));
        // Splitting on newlines counts the lessons, so the fifth row must hold three.
        assertEquals(3, rowText(list, 4).split("\n").length);
        assertEquals("—", rowText(list, 5));
    }

    /**
     * From the main screen: a free slot of Monday gets a subject and both times, the first
     * lesson's end time is cleared (00:00); saved, the main screen's Monday shows the new lesson
     * and the diary's schedule, read again from its file, has both changes.
     */
    @Test
    public void aDayEditedAndSavedShowsOnTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostSupport.settle();
        main.findViewById(R.id.z).performClick();
        // getNextStartedActivity only records the intent that the click started, so the test
        // builds the next screen from that intent itself.
        Intent weekIntent = shadowOf(main).getNextStartedActivity();
        ScheduleActivity week = Robolectric.buildActivity(ScheduleActivity.class, weekIntent).setup().get();
        HostSupport.settle();
        ListView list = week.findViewById(R.id.list);
        // A click on row 0 must start the day editor for Monday, and the WEEK_DAY extra carries
        // that day.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent dayIntent = shadowOf(week).getNextStartedActivity();
        assertEquals(WeekDay.Monday, dayIntent.getSerializableExtra("WEEK_DAY"));

        ScheduleDayActivity day = Robolectric.buildActivity(ScheduleDayActivity.class, dayIntent).setup().get();
        HostSupport.settle();
        TableLayout table = day.findViewById(R.id.t1);
        // The editor table has 20 slots however many lessons the day has, and the day's first
        // lesson appears in slot 1.
        assertEquals(20, table.getChildCount());
        assertEquals("Математика", ((TextView) table.getChildAt(0).findViewById(R.id.I1)).getText().toString());

        // slot 6: subject from the journal's list
        table.getChildAt(5).findViewById(R.id.A0).performClick();
        HostSupport.settle();
        // The latest dialog is the one the click on slot 6 just opened.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner subjects = picker.findViewById(R.id.o1);
        // geometry stays at -1 unless the spinner lists Геометрия, and the assert below also
        // rejects position 0.
        int geometry = -1;
        for (int i = 0; i < subjects.getCount(); i++) {
            if (subjects.getItemAtPosition(i).toString().equals("Геометрия"))
                geometry = i;
        }
        assertTrue(geometry > 0);
        subjects.setSelection(geometry);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.settle();
        assertEquals("Геометрия", ((TextView) table.getChildAt(5).findViewById(R.id.I1)).getText().toString());

        // The two pickers of slot 6 get 13:20 and 14:05, which the saved lesson later shows as its
        // start and end.
        setTime(day, table.getChildAt(5).findViewById(R.id.T1), 13, 20);
        setTime(day, table.getChildAt(5).findViewById(R.id.S1), 14, 5);
        setTime(day, table.getChildAt(0).findViewById(R.id.S1), 0, 0);
        assertEquals("14:05", ((TextView) table.getChildAt(5).findViewById(R.id.E1)).getText().toString());
        // A time of 00:00 counts as no time: the slot shows "-" and the time is later saved as an
        // empty end time.
        assertEquals("-", ((TextView) table.getChildAt(0).findViewById(R.id.E1)).getText().toString());

        shadowOf(day).clickMenuItem(R.id.e);
        // The day editor's result code is 1, and when the week screen receives it, the week sets
        // its own result to 9.
        assertEquals(1, shadowOf(day).getResultCode());
        shadowOf(week).receiveResult(dayIntent, 1, null);
        assertEquals(9, shadowOf(week).getResultCode());
        HostSupport.settle();
        // After the result arrives, the week list is read again, so Monday's row gains the sixth
        // lesson.
        assertTrue(rowText(list, 0).contains("6. Геометрия  13:20 - 14:05"));

        shadowOf(main).receiveResult(weekIntent, 9, null);
        HostSupport.settle();
        Calendar monday = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves to Monday inside the current calendar week, and the pager
        // adapter maps that date to a page position.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        CustomViewPager pager = main.findViewById(R.id.d2);
        pager.setCurrentItem(((MainActivity.DayPagerAdapter) pager.getAdapter()).getPositionForDate(monday.getTime()));
        HostSupport.settle();
        // Each pager page carries the tag "viewpager_" followed by its position, which is how the
        // current page's table is found.
        TableLayout mondayRows = pager.findViewWithTag("viewpager_" + pager.getCurrentItem()).findViewById(R.id.t1);
        assertEquals("Геометрия", ((TextView) mondayRows.getChildAt(5).findViewById(R.id.I1)).getText().toString());
        assertEquals("13:20 - 14:05", ((TextView) mondayRows.getChildAt(5).findViewById(R.id.O1)).getText().toString());

        // a new session, its memory cleared, reads the saved schedule
        DataCache.clear();
        // Signing in again after the memory is cleared makes getSchedule load the schedule that
        // was saved rather than one held in memory.
        DnevnikApplication app = (DnevnikApplication) RuntimeEnvironment.getApplication();
        app.login("ivanova", "parol-1", false);
        // The one-element array gives the anonymous callback a place it can write, because
        // captured locals must be effectively final.
        final Schedule[] loaded = new Schedule[1];
        DiaryBase diary = app.getSession();
        diary.getSchedule(diary.getCurrentIndex(), new Callback() {
            @Override
            public void onResult(Object o) {
                loaded[0] = (Schedule) o;
            }

            @Override
            public void onFinished() {
            }
        });
        HostSupport.settle();
        // getLesson takes a zero-based slot, so 5 is the sixth slot and 0 is the first.
        Schedule.Day savedMonday = loaded[0].getDay(WeekDay.Monday);
        Lesson2 added = savedMonday.getLesson(5);
        assertEquals("Геометрия", added.getName());
        assertEquals("13:20 - 14:05", added.getTimes());
        assertEquals("08:30", savedMonday.getLesson(0).getStartTime());
        // The first lesson keeps its start time, while its cleared end time is saved as an empty
        // string.
        assertEquals("", savedMonday.getLesson(0).getEndTime());
        // Slot 4 stays empty, so the added lesson keeps slot 5 instead of moving up into the gap.
        assertNull(savedMonday.getLesson(4));
    }

    private static void setTime(ScheduleDayActivity day, android.view.View picker, int h, int m) {
        // The click opens a TimePickerDialog; after the time is set, the positive button must
        // close it.
        picker.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
