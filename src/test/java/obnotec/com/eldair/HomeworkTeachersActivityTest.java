/*
 * Opens HomeworkActivity and TeachersActivity with the current time as CUR_DATE and reads their
 * lists row by row through the adapter. The first test signs in with LessonActivityTest's helper,
 * then checks the week's homework and the teacher names. The second opens both screens without
 * signing in and checks each screen's empty-state text.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The homework list and the teachers list, and what both show when there is nothing to list. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTeachersActivityTest extends StandInTest {

    /**
     * CUR_DATE carries the current time in milliseconds; settle lets the screen's load finish
     * before the list is read.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CUR_DATE", new Date().getTime());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        HostSupport.settle();
        return a;
    }

    /** Each row as "title | text". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // A null adapter counts as no rows, so a screen that never set one yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for each position, so rows are read
            // whether or not they are on screen.
            View v = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) v.findViewById(R.id.row_title)).getText() + " | " + ((TextView) v.findViewById(R.id.row_text)).getText());
        }
        return rows;
    }

    @Test
    public void homeworkOfTheWeekAndTeachersFromTheStandIn() {
        LessonActivityTest.signIn();

        List<String> homework = rows(open(HomeworkActivity.class));
        // 7 А: 4 + 4 + 5 + 4 + 3 lessons, each with homework
        assertEquals(20, homework.size());
        // The first row starts with the Monday abbreviation and a dd.MM.yyyy date, then the
        // subject, then the text after the bar.
        assertTrue(homework.get(0), homework.get(0).matches("Пн, \\d\\d\\.\\d\\d\\.\\d{4} — Математика \\| .+"));
        boolean file = false;
        for (String row : homework)
            file |= row.contains("Геометрия") && row.endsWith("\ngeometry-task.txt");
        assertTrue(homework.toString(), file);

        List<String> teachers = rows(open(TeachersActivity.class));
        assertTrue(teachers.toString(), teachers.contains("Петрова Мария Ивановна | Математика"));
        assertTrue(teachers.toString(), teachers.contains("Brown Helen - | Английский язык"));
    }

    /** Without a signed-in diary both loads fail: the lists are empty and say so. */
    @Test
    public void aFailedLoadShowsTheEmptyState() {
        Activity homework = open(HomeworkActivity.class);
        Activity teachers = open(TeachersActivity.class);

        for (Activity a : new Activity[]{homework, teachers}) {
            // Both screens show no rows and make their empty-state view visible.
            assertEquals(0, rows(a).size());
            assertEquals(View.VISIBLE, a.findViewById(R.id.list_empty).getVisibility());
        }
        assertEquals("Домашних заданий нет", ((TextView) homework.findViewById(R.id.list_empty)).getText().toString());
        assertEquals("Нет данных об учителях", ((TextView) teachers.findViewById(R.id.list_empty)).getText().toString());
    }
}
