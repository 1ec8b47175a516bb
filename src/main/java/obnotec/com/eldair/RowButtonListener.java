/*
 * Click handler shared by both buttons of one schedule row. It opens the subject dialog for the
 * slot stored in the clicked view's tag. It passes a LessonPickedListener so this row is redrawn
 * after OK.
 */
package obnotec.com.eldair;

import android.view.View;

import obnotec.com.eldair.dnevnik.Schedule;

class RowButtonListener implements View.OnClickListener {
    final ScheduleTableTask task;
    final Schedule.Day day;
    final View row;

    RowButtonListener(ScheduleTableTask parent, Schedule.Day day, View row) {
        this.task = parent;
        this.day = day;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        task.callback.activity.showSubjectDialog(day, (Integer) v.getTag(), new LessonPickedListener(this, v));
    }
}
