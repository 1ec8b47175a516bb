/*
 * Tests LessonActivity in three ways. First, from full intent extras. Second, from only a date and
 * a name with LESSON_FROM_HISTORY, so the screen loads the subject's lessons itself. Third, from a
 * homework row whose file link downloads a file and opens it. signIn runs the service's login job
 * and then the application's login, which the last two tests need for their diary loads. Where the
 * screen queues loads, HostSupport.settle runs them before any view is read.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.spb2.CacheFileNames;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;

/** The lesson screen: the lesson it is given, the subject's lessons from the diary, a file of the homework. */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest extends StandInTest {

    /** Signs in as the sign-in screen does: the service's login job, then the session. */
    static void signIn() {
        DnevnikApplication app = (DnevnikApplication) RuntimeEnvironment.getApplication();
        HostSupport.initWorkManager(app);
        // Settling runs the login job to its end before app.login opens the session.
        ElDairService.requestLogin(app, "ivanova", "parol-1", DnevnikSpb2Loader.class.getCanonicalName());
        HostSupport.settle();
        app.login("ivanova", "parol-1", false);
    }

    private static String text(LessonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLessonItIsGivenWithItsMarks() {
        // Grades travel as Lesson.toXml, so the two Grade objects go into a Lesson only to be
        // serialised.
        Lesson marks = new Lesson();
        Grade five = new Grade();
        five.mark = "5";
        five.comment = "Работа на уроке";
        Grade four = new Grade();
        four.mark = "4";
        marks.grades.add(five);
        marks.grades.add(four);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class)
                .putExtra("LESSON_DATE", "09.12.2026").putExtra("LESSON_NAME", "Физика")
                .putExtra("LESSON_THEME", "Давление").putExtra("LESSON_HOMEWORK", "§ 9, вопросы")
                .putExtra("LESSON_GRADES", marks.toXml());

        LessonActivity a = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();

        assertEquals("Физика", a.getTitle().toString());
        assertEquals("09.12.2026", text(a, R.id.lesson_date));
        assertEquals("Давление", text(a, R.id.lesson_theme));
        assertEquals("§ 9, вопросы", text(a, R.id.lesson_homework));
        // A mark with a comment shows as mark, dash, comment, and one without shows as the bare
        // mark, one per line.
        assertEquals("5 — Работа на уроке\n4", text(a, R.id.lesson_marks));
    }

    /**
     * Opened as the grades and news screens open it (date and name only): the details come from
     * the subject's lessons, and picking one of them returns its date.
     */
    @Test
    public void historyFromTheStandInFillsTheLessonAndAPickedOneReturnsItsDate() {
        signIn();
        // Mathematics is on every Monday of every class of the stand-in.
        Calendar monday = Calendar.getInstance();
        // Moves within the current calendar week to its Monday, so the date can lie before or
        // after today.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String date = DateUtils.formatDate(monday.getTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class)
                .putExtra("LESSON_DATE", date).putExtra("LESSON_NAME", "Математика")
                .putExtra("LESSON_FROM_HISTORY", "");

        LessonActivity a = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        HostSupport.settle();

        LinearLayout history = a.findViewById(R.id.lesson_history);
        // More than one row shows the history holds several lessons of the subject.
        assertTrue(history.getChildCount() > 1);
        View picked = null;
        for (int i = 0; i < history.getChildCount(); i++) {
            // Keeps the row whose title starts with the requested date; if several match, the last
            // one wins.
            if (((TextView) history.getChildAt(i).findViewById(R.id.row_title)).getText().toString().startsWith(date))
                picked = history.getChildAt(i);
        }
        assertNotNull(picked);
        String rowText = ((TextView) picked.findViewById(R.id.row_text)).getText().toString();
        assertTrue(text(a, R.id.lesson_theme).length() > 0);
        // The row's text is the theme and the homework joined by a newline, the same values the
        // screen filled in.
        assertEquals(rowText, text(a, R.id.lesson_theme) + "\n" + text(a, R.id.lesson_homework));

        picked.performClick();
        // 911 is the result code the screen sets when a lesson is picked, with the picked date in
        // the result intent.
        assertEquals(911, shadowOf(a).getResultCode());
        assertEquals(date, shadowOf(a).getResultIntent().getStringExtra("LESSON_RESULT_DATE"));
        assertTrue(a.isFinishing());
    }

    /**
     * A homework row opens its lesson; the file link of the lesson downloads the file from the
     * diary and starts a viewer on it.
     */
    @Test
    public void aHomeworkFileDownloadsWithItsBytesAndOpensInAViewer() throws Exception {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class)
                .putExtra("CUR_DATE", new Date().getTime());
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class, open).setup().get();
        HostSupport.settle();
        ListView list = homework.findViewById(R.id.list);
        int row = -1;
        // Stops at the first row whose title mentions the geometry lesson; row stays -1 if none
        // does.
        for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
            // Rows without a row_title view are skipped before their text is read.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.row_title) != null
                    && ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText().toString().contains("Геометрия"))
                row = i;
        }
        assertTrue(row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The click only records the started intent, so the lesson screen is built from that
        // intent here.
        Intent lessonIntent = shadowOf(homework).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lessonIntent.getComponent().getClassName());

        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, lessonIntent).setup().get();
        TextView hw = lesson.findViewById(R.id.lesson_homework);
        // The homework text must carry exactly one link.
        URLSpan[] links = ((Spanned) hw.getText()).getSpans(0, hw.getText().length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(hw.getText().toString().contains("geometry-task.txt"));
        // Clicking the span starts the download; settle waits for the download and for the viewer
        // to be started.
        links[0].onClick(hw);
        HostSupport.settle();

        // Read from the application's shadow, not from either activity's.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        Uri uri = viewer.getData();
        // A content scheme and a text/plain type.
        assertEquals("content", uri.getScheme());
        assertEquals("text/plain", viewer.getType());
        // the file the content URI names, in the app's files
        File downloaded = new File(CacheFileNames.filesDirPath(RuntimeEnvironment.getApplication()), uri.getLastPathSegment());
        // Compared byte for byte with the file under stubs/server/data/files.
        byte[] expected = Files.readAllBytes(new File("stubs/server/data/files/geometry-task.txt").toPath());
        assertArrayEquals(expected, Files.readAllBytes(downloaded.toPath()));
    }
}
