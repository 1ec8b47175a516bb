/*
 * Handles the Cancel button of the subject dialog built by SubjectDialogTask. It only closes that
 * dialog and leaves the day's lessons unchanged.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SubjectDialogTask dialog;

    CancelDialogListener(SubjectDialogTask d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface dlg, int rc) {
        dlg.cancel();
    }
}
