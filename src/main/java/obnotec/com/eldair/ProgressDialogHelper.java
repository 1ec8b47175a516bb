/*
 * Creates and shows a spinner-style progress dialog, optionally titled and cancelable, and
 * dismisses it without throwing. Callers keep the returned dialog and later pass it to
 * dismissDialog.
 */
package obnotec.com.eldair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class ProgressDialogHelper {

    public static ProgressDialog showProgressDialogWithMessage(Context context, String message) {
        return showProgressDialog(context, 0,  message, null);
    }

    public static ProgressDialog showProgressDialog(Context context, int titleId, String message, DialogInterface.OnCancelListener cancelListener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        // A title id of 0 means no title.
        if (titleId > 0)
            dialog.setTitle(titleId);
        dialog.setMessage(message);
        // The dialog can be cancelled with Back only when a listener exists, and touching outside
        // never cancels it.
        dialog.setCancelable(cancelListener != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();
                }
            });
        else
            dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog == null)
            return;

        try {
            // Exceptions, such as those raised when the window is already gone, are ignored.
            dialog.dismiss();
        } catch (Exception ex) {}
    }
}
