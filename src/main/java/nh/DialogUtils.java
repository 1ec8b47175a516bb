/*
 * Builds and shows an AlertDialog whose title, message and both button labels all come from string
 * resource ids; one listener serves both buttons and tells them apart by its which argument.
 */
package nh;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /**
     * A yes/no question; both buttons call the listener with their DialogInterface.BUTTON_* value.
     */
    public static void showConfirmDialog(Context ctx, DialogInterface.OnClickListener listener,
                                         int titleId, int messageId, int positiveId, int negativeId) {
        // show() creates and displays the dialog at once and nothing is returned, so the caller
        // cannot dismiss it later.
        new AlertDialog.Builder(ctx)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(positiveId, listener)
                .setNegativeButton(negativeId, listener)
                .show();
    }
}
