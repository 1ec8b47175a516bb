/*
 * Runs on the UI thread with the journal that SubjectLoadCallback loaded, and shows a spinner
 * dialog for one lesson slot. It refills the activity's shared subjects list with a placeholder
 * followed by the journal's subjects. It preselects the entry matching the slot's current lesson.
 * The title shows the weekday and the one-based lesson number. OK goes to ConfirmSubjectListener,
 * which writes the choice into the slot; Cancel only closes.
 */
package obnotec.com.eldair;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson2;

class SubjectDialogTask implements Runnable {
    final SubjectLoadCallback callback;
    final Object result;

    SubjectDialogTask(SubjectLoadCallback parent, Object res) {
        this.callback = parent;
        this.result = res;
    }

    @Override
    public void run() {
        Journal journal = (Journal) result;

        // The placeholder sits at position 0, and choosing it makes ConfirmSubjectListener clear
        // the slot.
        Lesson2 noLesson = new Subject();
        noLesson._name = "Нет урока";

        // The list belongs to the activity, so this replaces whatever SubjectPickerTask last put
        // there.
        callback.activity.subjects.clear();
        callback.activity.subjects.add(noLesson);
        callback.activity.subjects.addAll(Arrays.asList(journal.getSubjects()));

        View pickerView = callback.activity.getLayoutInflater().inflate(R.layout.Z, null);
        Spinner picker = pickerView.findViewById(R.id.o1);
        ArrayAdapter<Lesson2> picker_adapter = new ArrayAdapter<Lesson2>(callback.activity,
                android.R.layout.simple_spinner_item, callback.activity.subjects);
        picker_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        picker.setAdapter(picker_adapter);
        // Preselection runs only for an occupied slot. Otherwise the spinner starts on the
        // placeholder at position 0.
        if (callback.day.getLesson(callback.index) != null) {
            int idx = 0;

            // An entry with a null or empty name matches a slot lesson whose name is null or
            // empty. Otherwise names are compared ignoring case, and the first match wins. For
            // example, a slot named "math" selects an entry named "Math".
            for (idx = 0; idx < picker_adapter.getCount(); ++idx) {
                Lesson2 lesson = picker_adapter.getItem(idx);
                if (lesson == null)
                    continue;

                if ((lesson.getName() == null || lesson.getName().isEmpty())
                        && (callback.day.getLesson(callback.index).getName() == null ||
                        callback.day.getLesson(callback.index).getName().isEmpty())) {
                    break;
                }
                if (lesson.getName() != null) {
                    if (lesson.getName().equalsIgnoreCase(callback.day.getLesson(callback.index).getName())) {
                        break;
                    }
                }
            }
            // If no entry matched, idx ends equal to getCount() and the selection stays at
            // position 0.
            if (idx < picker_adapter.getCount())
                picker.setSelection(idx);
        }
        ((TextView) pickerView.findViewById(R.id.B0)).setText(String.format("%s, %d урок:", callback.day.weekday.getFullName(), callback.index + 1));

        // Each run builds and shows a new dialog. Both button listeners hold this task so they can
        // reach the callback's day, slot and listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(callback.activity);
        builder.setView(pickerView)
                .setNegativeButton("Отмена", new CancelDialogListener(this))
                .setPositiveButton("ОК", new ConfirmSubjectListener(this, picker));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
