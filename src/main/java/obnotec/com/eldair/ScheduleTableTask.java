/*
 * Runs on the UI thread with the loaded schedule. It sets the activity's diary, pads the table to
 * at least 20 rows, and binds each row to the lesson slot equal to its child position. Both row
 * buttons share one RowButtonListener. Empty slots show only their one-based number. Filled slots
 * show name, index and times, and get start and end time pickers. Later dialog edits write into
 * the same Schedule.Day captured here.
 */
package obnotec.com.eldair;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.Schedule;

// constructs the table
class ScheduleTableTask implements Runnable {
    final ScheduleLoadCallback callback;
    final Object result;

    ScheduleTableTask(ScheduleLoadCallback parent, Object result) {
        this.callback = parent;
        this.result = result;
    }

    @Override
    public void run() {
        // Every later dialog edits this object, and saveDiary persists it.
        callback.activity.diary = ((Schedule) result).newInstance();

        final Schedule.Day day = callback.activity.diary.getDay(callback.weekDay);
        TableLayout table = callback.activity.findViewById(R.id.t1);

        // Only TableRow children count toward the 20. Other children are skipped here and in the
        // binding loop.
        int rows = 0;
        for (int i = 0; i < table.getChildCount(); ++i) {
            if (table.getChildAt(i) instanceof TableRow) {
                ++rows;
            }
        }
        // Rows are only ever added: a table that already has 20 or more rows keeps them all. For
        // example, 3 existing rows means 17 more are inflated.
        if (rows < 20) {
            for (int i = 0; i < 20 - rows; ++i) {
                TableRow row = (TableRow) View.inflate(callback.activity, R.layout.X, null);
                table.addView(row);
            }
        }

        // The slot is the child position i, which also counts non-row children. With rows only,
        // the kth row maps to slot k.
        for (int i = 0; i < table.getChildCount(); ++i) {
            View v = table.getChildAt(i);
            if (!(v instanceof TableRow)) {
                continue;
            }
            final TableRow row = (TableRow) v;

            RowButtonListener listener = new RowButtonListener(this, day, row);
            // A0 and m both carry i in their tags, because RowButtonListener reads the slot from
            // whichever view was clicked.
            row.findViewById(R.id.A0).setTag(i);
            row.findViewById(R.id.A0).setOnClickListener(listener);
            v = row.findViewById(R.id.m);
            v.setTag(i);
            v.setOnClickListener(listener);

            Lesson2 lesson = day.getLesson(i);
            if (lesson == null) {
                TextView index_text = row.findViewById(R.id.G1);
                // An empty slot shows its one-based position; for example, i = 4 shows "5".
                index_text.setText(String.valueOf(i + 1));
                index_text.setVisibility(View.VISIBLE);

                // day.getLesson(i) is null in this branch, so both time views are always
                // hidden here.
                row.findViewById(R.id.T1).setVisibility(
                        day.getLesson(i) == null ||
                                (day.getLesson(i).getName().isEmpty()) ? View.GONE : View.VISIBLE);
                row.findViewById(R.id.S1).setVisibility(
                        day.getLesson(i) == null ||
                                (day.getLesson(i).getName().isEmpty()) ? View.GONE : View.VISIBLE);
            } else {
                row.setBackgroundDrawable(callback.activity.getResources().getDrawable(R.drawable.i));
                TextView name_text = row.findViewById(R.id.I1);
                // Skipping here leaves the row without time pickers and without its lesson tag.
                if (name_text == null)
                    continue;
                name_text.setText(day.getLesson(i).getName());

                TextView index_text = row.findViewById(R.id.G1);
                // An _idx of -1 hides the number. Any other value shows the stored _idx rather
                // than i + 1.
                index_text.setVisibility(day.getLesson(i)._idx == -1 ? View.GONE : View.VISIBLE);
                index_text.setText(day.getLesson(i)._idx == -1 ? "" :
                        String.valueOf(day.getLesson(i)._idx));
                String start_date = day.getLesson(i).getStartTime();
                String end_date = day.getLesson(i).getEndTime();

                TextView startText = row.findViewById(R.id.L1);
                TextView endText = row.findViewById(R.id.E1);
                startText.setVisibility(View.VISIBLE);
                // An empty time shows "-", which matches what the time-picker callbacks write
                // after 00:00 is chosen.
                if (start_date.isEmpty()) {
                    startText.setText("-");
                } else {
                    startText.setText(start_date);
                }

                endText.setVisibility(View.VISIBLE);
                if (end_date.isEmpty()) {
                    endText.setText("-");
                } else {
                    endText.setText(end_date);
                }
                row.setTag(day.getLesson(i));

                // Only filled slots get time listeners at this point. LessonPickedListener binds
                // them when a slot is filled later.
                callback.activity.setupStartTimePicker(row, day, i);
                callback.activity.setupEndTimePicker(row, day, i);
            }

        }
    }
}
