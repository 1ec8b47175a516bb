/*
 * Handles the OK button of the teacher-subject picker. It writes the spinner's chosen subject into
 * the picker's day at the picker's slot, or empties that slot for the placeholder entry. It then
 * passes the click on to the picker's listener.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;
import android.widget.Spinner;

import obnotec.com.eldair.dnevnik.Lesson2;

class ConfirmPickerListener implements DialogInterface.OnClickListener {
    final SubjectPickerTask picker;
    final Spinner spinner;

    ConfirmPickerListener(SubjectPickerTask t, Spinner s) {
        this.picker = t;
        this.spinner = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int rc) {
        dialog.cancel();
        Lesson2 new_subject = ((Lesson2) spinner.getSelectedItem()).clone_2();
        // _idx is one-based. For example, slot index 0 gets _idx 1 and slot 2 gets _idx 3.
        new_subject._idx = picker.index + 1;
        // A null name, an empty name or the placeholder name (compared ignoring case) stores null,
        // so the slot becomes empty instead of holding a nameless lesson.
        if (new_subject.getName() == null || new_subject.getName().isEmpty() ||
                new_subject.getName().equalsIgnoreCase("Нет урока")) {
            picker.day.setLesson(picker.index, null);
        } else {
            picker.day.setLesson(picker.index, new_subject);
        }
        // The listener runs only after setLesson, so it reads the updated slot.
        // LessonPickedListener relies on this to refresh the row.
        if (picker.listener != null) {
            picker.listener.onClick(dialog, rc);
        }
    }
}
