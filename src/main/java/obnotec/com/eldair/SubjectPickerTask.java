/*
 * Shows a subject spinner dialog for one slot, filled from teacher-derived subjects, and is posted
 * to the UI thread by showSubjectPicker. Its list starts with a placeholder, and it preselects the
 * entry matching the slot's current lesson. The title shows the weekday and the one-based lesson
 * number. OK goes to ConfirmPickerListener and Cancel only closes.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.Schedule;

class SubjectPickerTask implements Runnable {
    final ScheduleDayActivity activity;
    /**
     * A raw list of Lesson2 entries from TeacherListCallback, one per teacher. A subject taught by
     * two teachers therefore appears twice.
     */
    final ArrayList teacherSubjects;
    final Schedule.Day day;
    final int index;
    final DialogInterface.OnClickListener listener;

    SubjectPickerTask(ScheduleDayActivity parent, ArrayList teacherSubjects, Schedule.Day day, int idx, DialogInterface.OnClickListener listener) {
        this.activity = parent;
        this.teacherSubjects = teacherSubjects;
        this.day = day;
        this.index = idx;
        this.listener = listener;
    }

    @Override
    public void run() {
        Lesson2 noLesson = new Subject();
        noLesson._name = "Нет урока";

        // This refills the activity's shared list and replaces entries left by SubjectDialogTask.
        // The placeholder stays at position 0.
        activity.subjects.clear();
        activity.subjects.add(noLesson);
        activity.subjects.addAll(teacherSubjects);

        View pickerView = activity.getLayoutInflater().inflate(R.layout.Z, null);
        Spinner picker = pickerView.findViewById(R.id.o1);
        ArrayAdapter<Lesson2> picker_adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item, activity.subjects);
        picker_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        picker.setAdapter(picker_adapter);
        // Preselection happens only when the slot already holds a lesson. Otherwise the spinner
        // stays on the placeholder.
        if (day.getLesson(index) != null) {
            int idx = 0;

            // Entries with null or empty names match a slot lesson with a null or empty name.
            // Otherwise names are compared ignoring case. With duplicates, the first matching
            // entry is selected.
            for (idx = 0; idx < picker_adapter.getCount(); ++idx) {
                Lesson2 lesson = picker_adapter.getItem(idx);
                if (lesson == null)
                    continue;

                if ((lesson.getName() == null || lesson.getName().isEmpty())
                        && (day.getLesson(index).getName() == null ||
                        day.getLesson(index).getName().isEmpty())) {
                    break;
                }
                if (lesson.getName() != null) {
                    if (lesson.getName().equalsIgnoreCase(day.getLesson(index).getName())) {
                        break;
                    }
                }
            }
            // If there is no match, idx equals getCount() and the spinner keeps position 0.
            if (idx < picker_adapter.getCount())
                picker.setSelection(idx);
        }
        ((TextView) pickerView.findViewById(R.id.B0)).setText(String.format("%s, %d урок:", day.weekday.getFullName(), index + 1));

        // Both button listeners hold this task so they can reach day, index and listener after the
        // dialog is closed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(pickerView).setNegativeButton("Отмена", new CancelPickerListener(this))
                .setPositiveButton("ОК", new ConfirmPickerListener(this, picker));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
