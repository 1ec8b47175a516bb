/*
 * Handles the Cancel button of the teacher-subject picker built by SubjectPickerTask. It only
 * closes the picker and leaves the day's lessons unchanged.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;

class CancelPickerListener implements DialogInterface.OnClickListener {
    final SubjectPickerTask picker;

    CancelPickerListener(SubjectPickerTask t) {
        this.picker = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int rc) {
        dialog.cancel();
    }
}
