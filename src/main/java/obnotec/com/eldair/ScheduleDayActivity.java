/*
 * Screen for editing the lessons of one weekday. onCreate reads the weekday extra and requests the
 * schedule. ScheduleTableTask then sets diary and builds the rows. Picking a subject runs an
 * asynchronous chain: first the journal's subjects are loaded, then the teacher list; each result
 * opens a spinner dialog that writes into a day of diary. Time views open 24-hour
 * TimePickerDialogs, whose start value is taken from this day, another weekday or a neighbouring
 * time. Each edit calls markChanged, which reveals the save item; saving writes diary through the
 * session and finishes with result 1.
 */
package obnotec.com.eldair;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.Schedule;

public class ScheduleDayActivity extends AdActivity {
    /**
     * Set by ScheduleTableTask to the loaded schedule's newInstance result, and stays null until
     * then. All dialogs edit days of this object, and saveDiary writes it.
     */
    Schedule diary;
    /**
     * Backing list shared by both spinner dialogs. SubjectDialogTask and SubjectPickerTask each
     * clear it and refill it, with the placeholder first.
     */
    ArrayList<Lesson2> subjects = new ArrayList<>();
    /**
     * Only markChanged sets this, and nothing here resets it. It decides whether the save item is
     * visible.
     */
    boolean changed = false;

    /**
     * The result arrives later in ScheduleLoadCallback, which posts the table build to the UI
     * thread.
     */
    private void loadDay(WeekDay weekday) {
        getSession().getSchedule(getSession().getCurrentIndex(), new ScheduleLoadCallback(this, weekday));
    }

    /**
     * Building the dialog inside runOnUiThread keeps it on the UI thread, whatever thread delivers
     * the teacher list.
     */
    final void showSubjectPicker(Schedule.Day day, int idx, DialogInterface.OnClickListener listener, ArrayList teacherSubjects) {
        runOnUiThread(new SubjectPickerTask(this, teacherSubjects, day, idx, listener));
    }

    /**
     * Returns the first non-empty start time (isStart) or end time for slot idx found on another
     * weekday. It scans in WeekDay.values() order and skips the current day, missing days and
     * empty slots. It returns "" when nothing is found. For example, if the first other day
     * holding slot 2 has end time "09:45", asking for the end returns "09:45".
     */
    private String findTimeFromOtherDay(int idx, final WeekDay current_day, boolean isStart) {
        for (WeekDay wday : WeekDay.values()) {
            if (wday == current_day)
                continue;

            Schedule.Day day = diary.getDay(wday);
            if (day == null)
                continue;

            if (day.getLesson(idx) != null) {
                Lesson2 lesson = day.getLesson(idx);
                String date = "";

                if (isStart)
                    date = lesson.getStartTime();
                else
                    date = lesson.getEndTime();

                if (date != null && !date.isEmpty()) {
                    return date;
                }
            }
        }

        return "";
    }

    private boolean hasChanges() {
        return changed;
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the save item becomes visible
     * right after the first edit.
     */
    final void markChanged() {
        this.changed = true;
        invalidateOptionsMenu();
    }

    private void saveDiary() {
        getSession().saveSchedule(this.diary, true);
    }

    /**
     * onResult of the callback opens the journal subject dialog. Its onFinished then requests the
     * teacher list, whose result opens a second picker for the same slot and with the same
     * listener.
     */
    final void showSubjectDialog(Schedule.Day day, int idx, DialogInterface.OnClickListener listener) {
        SubjectLoadCallback callback = new SubjectLoadCallback(this, day, idx, listener);
        // load all subjects from journal first
        getSession().loadLessons(getSession().getCurrentIndex(),
                getSession().getPeriod(), callback);
    }

    /**
     * Binds S1 so that a click opens a picker for slot idx's end time. The picker's start value is
     * the first of these that can be found: this lesson's end time, the same slot's end time on
     * another weekday, this lesson's start time, or the current clock time.
     */
    final void setupEndTimePicker(final View row, final Schedule.Day day, final int idx) {
        final View v = row.findViewById(R.id.S1);
        // The slot is kept in the view's tag, and the click handler reads it back from there.
        v.setTag(idx);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = null;

                String from_date = day.getLesson((int) v.getTag()).getEndTime();
                // The pattern H:m accepts one- or two-digit fields, so "9:5" and "09:05" both
                // parse. An empty or unparsable string leaves date null and moves on to the next
                // source.
                DateFormat format = new SimpleDateFormat("H:m");
                try {
                    date = format.parse(from_date);
                } catch (ParseException ignored) {
                }
                if (date == null) {
                    from_date = findTimeFromOtherDay((int) v.getTag(), day.weekday, false);
                    try {
                        date = format.parse(from_date);
                    } catch (ParseException ignored) {
                    }
                }
                if (date == null && ((int) v.getTag()) >= 0) {
                    from_date = day.getLesson((int) v.getTag()).getStartTime();
                    if (!from_date.isEmpty()) {
                        try {
                            date = format.parse(from_date);
                        } catch (ParseException ignored) {
                        }
                    }
                }
                Date now = new Date();

                // With no usable time found, the current hour and minute are offered. getHours and
                // getMinutes use the default time zone.
                showTimePicker(date == null ? now.getHours() : date.getHours(),
                        date == null ? now.getMinutes() : date.getMinutes(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The time is stored zero-padded, so 8:05 becomes "08:05".
                                // Choosing exactly 00:00 stores an empty end time instead, and the
                                // row then shows "-".
                                String new_time = String.format("%02d:%02d", hourOfDay, minute);
                                if (hourOfDay == 0 && minute == 0)
                                    new_time = "";
                                day.getLesson((int) v.getTag()).setEndTime(new_time);

                                TextView end_text = row.findViewById(R.id.E1);

                                end_text.setVisibility(View.VISIBLE);
                                if (new_time.isEmpty()) {
                                    end_text.setText("-");
                                } else {
                                    end_text.setText(new_time);
                                }

                                markChanged();
                            }
                        });
            }
        });
    }

    /**
     * Binds T1 in the same way as the end-time binding, but for the start time. Its last fallback
     * before the clock is the previous slot's end time. For example, if slot 3 has no start time
     * on any day and slot 2 ends at "10:40", the picker opens at 10:40.
     */
    final void setupStartTimePicker(final View row, final Schedule.Day day, final int idx) {
        final View v = row.findViewById(R.id.T1);
        v.setTag(idx);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = null;

                String from_date = day.getLesson((int) v.getTag()).getStartTime();
                DateFormat format = new SimpleDateFormat("H:m");
                try {
                    date = format.parse(from_date);
                } catch (ParseException ignored) {
                }
                if (date == null) {
                    from_date = findTimeFromOtherDay((int) v.getTag(), day.weekday, true);
                    try {
                        date = format.parse(from_date);
                    } catch (ParseException ignored) {
                    }
                }
                // Slot 0 has no previous lesson, so it goes straight to the current time. A
                // previous slot with no lesson gives "" and is skipped.
                if (date == null && ((int) v.getTag()) - 1 >= 0) {
                    if (day.getLesson((int) v.getTag() - 1) != null)
                        from_date = day.getLesson((int) v.getTag() - 1).getEndTime();
                    else
                        from_date = "";
                    if (!from_date.isEmpty()) {
                        try {
                            date = format.parse(from_date);
                        } catch (ParseException ignored) {
                        }
                    }
                }
                Date now = new Date();

                showTimePicker(date == null ? now.getHours() : date.getHours(),
                        date == null ? now.getMinutes() : date.getMinutes(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The time is zero-padded, and 00:00 is stored as an empty start
                                // time, which the row shows as "-".
                                String new_time = String.format("%02d:%02d", hourOfDay, minute);
                                if (hourOfDay == 0 && minute == 0)
                                    new_time = "";
                                day.getLesson((int) v.getTag()).setStartTime(new_time);

                                TextView start_text = row.findViewById(R.id.L1);

                                start_text.setVisibility(View.VISIBLE);
                                if (new_time.isEmpty()) {
                                    start_text.setText("-");
                                } else {
                                    start_text.setText(new_time);
                                }

                                markChanged();
                            }
                        });
            }
        });
    }

    /**
     * The picker uses 24-hour mode. The callback runs only when the user confirms a time.
     */
    void showTimePicker(int h, int m, TimePickerDialog.OnTimeSetListener callback) {
        TimePickerDialog picker = new TimePickerDialog(this, callback, h, m, true);
        picker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n);
        Toolbar myToolbar = findViewById(R.id.U1);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras, or without a WEEK_DAY value, no schedule is loaded: diary stays null and
        // the table is not bound.
        if (getIntent().getExtras() != null) {
            WeekDay w = (WeekDay) getIntent().getExtras().get("WEEK_DAY");
            if (w == null)
                return;
            this.setTitle(w.getFullName());
            loadDay(w);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.e, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation discards edits. It finishes without saving and without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else if (item.getItemId() == R.id.e) {
            // Saving writes diary through the session and then returns result code 1 to the
            // caller.
            saveDiary();
            setResult(1);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item stays hidden until markChanged has run at least once.
        MenuItem item = menu.findItem(R.id.e);
        item.setVisible(hasChanges());
        return super.onPrepareOptionsMenu(menu);
    }
}
