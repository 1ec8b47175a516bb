/*
 * Handles the OK button of the journal subject dialog. It works like the picker's confirm handler,
 * but reaches the day, slot and follow-up listener through the dialog task's SubjectLoadCallback.
 * The chosen subject is stored in the slot, or null is stored for the placeholder entry, and then
 * the listener runs.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;
import android.widget.Spinner;

import obnotec.com.eldair.dnevnik.Lesson2;

class ConfirmSubjectListener implements DialogInterface.OnClickListener {
    final SubjectDialogTask dialog;
    final Spinner spinner;

    ConfirmSubjectListener(SubjectDialogTask d, Spinner picker) {
        dialog = d;
        spinner = picker;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int rc) {
        dialogInterface.cancel();
        Lesson2 new_subject = ((Lesson2) spinner.getSelectedItem()).clone_2();
        // The lesson number is one-based. For example, callback index 4 gives _idx 5, which
        // ScheduleTableTask later shows as the row number.
        new_subject._idx = dialog.callback.index + 1;
        // Null, empty and placeholder names (compared ignoring case) all clear the slot to null.
        if (new_subject.getName() == null || new_subject.getName().isEmpty() ||
                new_subject.getName().equalsIgnoreCase("Нет урока")) {
            dialog.callback.day.setLesson(dialog.callback.index, null);
        } else {
            dialog.callback.day.setLesson(dialog.callback.index, new_subject);
        }
        // This runs after setLesson, so the listener sees the new slot content.
        if (dialog.callback.listener != null) {
            dialog.callback.listener.onClick(dialogInterface, rc);
        }
    }
}
