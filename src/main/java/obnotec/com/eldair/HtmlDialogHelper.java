/*
 * Shows an HTML string in a dialog whose links can be tapped, using the app's icon as the dialog
 * icon. Any failure, such as an inflation error, is swallowed and no dialog appears.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public abstract class HtmlDialogHelper {
    public static void showHtmlDialog(Context context, String html) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the layout parameters of the layout's root are not applied; the
            // dialog sizes the view itself.
            View layout = inflater.inflate(R.layout.dialog_html_message, null);

            TextView tv = layout.findViewById(R.id.message_text);
            tv.setText(html);
            MovementMethod movementMethod = LinkMovementMethod.getInstance();

            tv.setText(Html.fromHtml(html));
            // LinkMovementMethod is what lets anchor spans produced by Html.fromHtml respond to
            // taps.
            tv.setMovementMethod(movementMethod);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(layout);
            builder.setIcon(context.getApplicationInfo().icon);
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
        }
    }
}
