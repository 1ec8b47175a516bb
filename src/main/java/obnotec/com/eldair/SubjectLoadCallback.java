/*
 * Carries the target day, slot and follow-up listener through the subject-loading chain that
 * showSubjectDialog starts. The journal result is posted to the UI thread as a SubjectDialogTask.
 * When loading finishes, it requests the teacher list for the current index. TeacherListCallback
 * then turns that list into subjects and opens SubjectPickerTask with the same day, slot and
 * listener.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;

import obnotec.com.eldair.dnevnik.Schedule;

class SubjectLoadCallback implements Callback {
    final ScheduleDayActivity activity;
    final Schedule.Day day;
    final int index;
    final DialogInterface.OnClickListener listener;

    SubjectLoadCallback(ScheduleDayActivity parent, Schedule.Day day, int idx, DialogInterface.OnClickListener listener) {
        this.activity = parent;
        this.day = day;
        this.index = idx;
        this.listener = listener;
    }

    @Override
    public void onResult(Object o) {

        activity.runOnUiThread(new SubjectDialogTask(this, o));
    }

    @Override
    public void onFinished() {
        // The teacher request starts only from onFinished, so it follows the journal load.
        activity.getSession().loadTeachers(activity.getSession().getCurrentIndex(),
                true, new TeacherListCallback(this));
    }
}
