/*
 * Loads the current pupil's week from the session and lists one row for each day from Monday to
 * Saturday that the schedule has. The session callback hands the Schedule to showSchedule on the
 * UI thread. Each row keeps its WeekDay, so a tap opens ScheduleDayActivity for that day, and the
 * "Date" extra picks which row is brought into view. After a day is saved, onActivityResult
 * reloads the week and sets result 9 for the caller.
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
import java.util.HashMap;
import java.util.Map;

import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.Schedule;

/**
 * The week's timetable, one row per school day with its lessons. A day opens ScheduleDayActivity;
 * once a day was saved there, the main screen gets result 9 and rebuilds its days.
 */
public class ScheduleActivity extends DnevnikActivity {
    /**
     * Request code for ScheduleDayActivity; onActivityResult reacts only to results under this
     * code.
     */
    static final int dayRequestCode = 921;

    void loadSchedule() {
        getSession().getSchedule(getSession().getCurrentIndex(), new Callback() {
            @Override
            public void onResult(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSchedule((Schedule) o);
                    }
                });
            }

            // onFinished calls showSchedule with null, which builds no rows and leaves the empty
            // text visible.
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSchedule(null);
                    }
                });
            }
        });
    }

    /**
     * Monday to Saturday, the days the diary has; each lesson as "number. name  start - end".
     */
    void showSchedule(Schedule schedule) {
        // The answer arrives through a posted Runnable, so the screen may already be gone; its
        // views are left alone in that case.
        if (hasBeenDestroyed())
            return;
        final ArrayList<Map<String, Object>> rows = new ArrayList<>();
        // A null schedule makes the loop run zero times, which gives an empty list. A day the
        // schedule lacks gets no row.
        for (int iso = 1; schedule != null && iso <= 6; iso++) {
            Schedule.Day day = schedule.getDay(WeekDay.fromIsoDay(iso));
            if (day == null)
                continue;
            StringBuilder lessons = new StringBuilder();
            for (int i = 0; i < day.getLessonCount(); i++) {
                Lesson2 lesson = day.getLesson(i);
                if (lesson == null)
                    continue;
                if (lessons.length() > 0)
                    lessons.append("\n");
                // A lesson whose _idx is -1 is numbered by its slot, so the third slot gives "3.
                // ". A lesson with _idx 5 gives "5. " wherever it stands. Null slots are skipped
                // but still count toward the slot number.
                lessons.append(lesson._idx == -1 ? i + 1 : lesson._idx).append(". ").append(lesson.getName());
                if (!lesson.getTimes().isEmpty())
                    lessons.append("  ").append(lesson.getTimes());
            }
            // DAY holds the WeekDay for the click handler. Only TITLE and TEXT are bound to the
            // row views, and a day without lessons shows a dash.
            Map<String, Object> row = new HashMap<>();
            row.put("DAY", day.weekday);
            row.put("TITLE", day.weekday.getFullName());
            row.put("TEXT", lessons.length() > 0 ? lessons.toString() : "—");
            rows.add(row);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.item_two_line,
                new String[]{"TITLE", "TEXT"}, new int[]{R.id.row_title, R.id.row_text}));
        list.setEmptyView(findViewById(R.id.list_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduleActivity.this, ScheduleDayActivity.class);
                // position indexes rows directly because the adapter was built from that same
                // list.
                intent.putExtra("WEEK_DAY", (WeekDay) rows.get(position).get("DAY"));
                startActivityForResult(intent, dayRequestCode);
            }
        });

        // The day of the main screen's date comes first in view.
        String date = getIntent().getStringExtra("Date");
        // The date is checked to parse before use. The row whose WeekDay matches the date's day of
        // week is selected; with no match, the list stays at its first row.
        if (date != null && DateUtils.parseDate(date) != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseDate(date));
            WeekDay shown = WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("DAY") == shown)
                    list.setSelection(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.U1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.schedule_title);
        ((TextView) findViewById(R.id.list_empty)).setText(R.string.schedule_empty);

        loadSchedule();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ScheduleDayActivity returns 1 after saving: the list shows the saved week and the main
        // screen is told to rebuild its days.
        if (requestCode == dayRequestCode && resultCode == 1) {
            // Result 9 stays set even if the user later leaves with Back, so the main screen
            // rebuilds its days once any day was saved.
            setResult(9);
            loadSchedule();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
