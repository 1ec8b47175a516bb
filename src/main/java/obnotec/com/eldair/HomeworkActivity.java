/*
 * Shows the homework of one week as a two-line list. onCreate derives weekStart from the CUR_DATE
 * extra and starts loadHomework. Each callback of the session's week load moves to the UI thread
 * and calls showHomework. showHomework turns lessons into rows keyed TITLE, TEXT, LESSON and DATE,
 * and a tapped row is passed to openLesson, which starts LessonActivity.
 */
package obnotec.com.eldair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

/**
 * The homework of the week that holds CUR_DATE, day by day. A row opens its lesson.
 */
public class HomeworkActivity extends DnevnikActivity {
    /**
     * The Monday of the shown week, set in onCreate before the load starts; showHomework dates
     * each day from it.
     */
    Date weekStart;

    void loadHomework(Date date) {
        getSession().loadWeek(getSession().getCurrentIndex(), DateUtils.formatDate(date), false, new Callback() {
            @Override
            public void onResult(final Object o) {
                // Views may be touched only on the UI thread, so both callbacks post their work
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHomework((SchoolWeekBase) o);
                    }
                });
            }

            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onFinished passes null, which showHomework turns into an empty list.
                        showHomework(null);
                    }
                });
            }
        });
    }

    /**
     * Lessons with homework text or files; a day's date is the week's Monday plus its ISO number.
     */
    void showHomework(SchoolWeekBase week) {
        // A result can arrive after the activity is gone, and its views are then left alone.
        if (hasBeenDestroyed())
            return;
        final ArrayList<Map<String, Object>> rows = new ArrayList<>();
        for (int d = 0; week != null && d < week.size(); d++) {
            SchoolWeekBase.SchoolDay day = week.get(d);
            if (day == null || day.day == null)
                continue;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(weekStart);
            // The ISO day number counts Monday as 1, so a Wednesday (3) is weekStart plus 2 days.
            calendar.add(Calendar.DAY_OF_YEAR, day.day.getIsoDay() - 1);
            String date = DateUtils.formatDate(calendar.getTime());
            for (Lesson2 lesson : day.getLessons()) {
                // A lesson is listed only when it has homework text or at least one file.
                if (lesson == null || ((lesson._homework == null || lesson._homework.isEmpty())
                        && (lesson._files == null || lesson._files.length == 0)))
                    continue;
                String text = lesson._homework;
                if (lesson._files != null) {
                    // File names follow the text one per line; with empty text and the files a.pdf
                    // and b.jpg, the row reads a.pdf, then b.jpg, with no blank first line.
                    for (Attachment file : lesson._files)
                        text += (text.isEmpty() ? "" : "\n") + file.fileName;
                }
                // LESSON and DATE are not shown; they are carried along so a tap can open the
                // lesson.
                Map<String, Object> row = new HashMap<>();
                row.put("LESSON", lesson);
                row.put("DATE", date);
                row.put("TITLE", String.format("%s, %s — %s", day.day.getShortName(), date, lesson.getName()));
                row.put("TEXT", text);
                rows.add(row);
            }
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.item_two_line,
                new String[]{"TITLE", "TEXT"}, new int[]{R.id.row_title, R.id.row_text}));
        // The empty view takes the list's place whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.list_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // rows is the same list the adapter shows, so the position indexes it directly.
                openLesson((Lesson2) rows.get(position).get("LESSON"), (String) rows.get(position).get("DATE"));
            }
        });
    }

    /**
     * Opens the lesson with the extras the main screen gives a lesson row.
     */
    void openLesson(Lesson2 lesson, String date) {
        Intent intent = new Intent(this, LessonActivity.class);
        intent.putExtra("LESSON_DATE", date);
        intent.putExtra("LESSON_NAME", lesson.getName());
        intent.putExtra("LESSON_THEME", lesson._theme);
        String homework = lesson._homework;
        if (lesson._files != null) {
            for (Attachment file : lesson._files) {
                // Each file is appended as an HTML link with an attachment icon, pointing at the
                // session's URL for that file.
                homework += String.format("<br/><a href=\"%s\"><img alt=\"Файл\" src=\"drawable/ic_attach_file.png\"/>%s</a>", getSession().getAttachmentUrl(file), file.fileName);
            }
        }
        intent.putExtra("LESSON_HOMEWORK", homework);
        intent.putExtra("LESSON_ID", lesson.getId());
        intent.putExtra("LESSON_URL", lesson.getLessonUrl());
        // Grades are passed as XML only when the lesson has any; otherwise LESSON_GRADES is
        // absent.
        if (lesson._grade != null)
            intent.putExtra("LESSON_GRADES", lesson._grade.toXml());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.U1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.homework_title);
        ((TextView) findViewById(R.id.list_empty)).setText(R.string.homework_empty);

        // Without CUR_DATE the current time is used, so the week holding today is shown.
        Date date = new Date(getIntent().getLongExtra("CUR_DATE", new Date().getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The Monday the diary's week load takes for this date.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekStart = calendar.getTime();

        // weekStart has to be set first, because showHomework reads it when the callbacks arrive.
        loadHomework(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
