/*
 * Builds two alert dialogs from inflated layouts. showLoginDialog shows a two-row list. One tap
 * starts LoginActivity for a result; the other records the installed version name under the
 * preference key that RateDialogs.checkRateReminder compares with the current version. Either tap
 * then dismisses the dialog. showMessageDialog shows plain text with an OK button. Runtime
 * failures while building either dialog are printed rather than thrown, so the caller gets no
 * dialog and no error.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DialogHelper {

    public static void showLoginDialog(Context ctx, int titleId, int messageId) {
        try {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.s, null);
            TextView v = layout.findViewById(R.id.a1);
            v.setText(ctx.getString(messageId));

            ListView lv = layout.findViewById(R.id.J0);
            // Rows are matched by position: index 0 is the login choice and index 1 the decline
            // choice, as in the click listener's cases, so reordering these adds changes what each
            // tap does.
            List<Map<String, String>> data = new ArrayList<>(2);

            Map<String, String> map = new HashMap<>();
            map.put("label", ctx.getString(R.string.i));
            data.add(map);

            map = new HashMap<>();
            map.put("label", ctx.getString(R.string.j));
            data.add(map);

            // SimpleAdapter copies each map's label value into the row view whose id sits at the
            // same index in fieldIds.
            int[] fieldIds = new int[]{R.id.b1};
            String[] fieldNames = new String[]{"label"};
            ListAdapter adapter = new SimpleAdapter(ctx, data, R.layout.L, fieldNames, fieldIds);
            lv.setAdapter(adapter);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setView(layout)
                    .setTitle(ctx.getString(titleId));
            builder.setIcon(R.drawable.b);
            // The dialog is created before the listener is attached so the listener can capture it
            // and dismiss it after a tap.
            final AlertDialog dialog = builder.create();
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position)
                    {
                        case 0:
                        {
                            // Taps run later, outside the surrounding try, so ctx must be a
                            // MainActivity or this cast throws; the result comes back to that
                            // activity with LoginActivity.loginRequestCode.
                            Intent intent = new Intent(ctx, LoginActivity.class);
                            intent.putExtra("FROM_MAIN", true);
                            ((MainActivity)ctx).startActivityForResult(intent, LoginActivity.loginRequestCode);
                        }
                        break;
                        case 1:
                        {
                            try {
                                // Storing the installed version name counts as declining the
                                // rating prompt for this version: checkRateReminder stays silent
                                // until the stored and installed names differ. If the package
                                // lookup fails, nothing is stored.
                                String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                                SharedPreferences prefs = ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE);
                                prefs.edit()
                                        .putString("PREF_FEEDBACK_NORATE_VERSION3", versionName)
                                        .commit();
                            } catch (PackageManager.NameNotFoundException ex) {
                            }
                            break;
                        }
                    }
                    // Reached after either case, so each tap closes the dialog.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void showMessageDialog(Context ctx, int titleId, int messageId) {
        try {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.d0, null);
            TextView v = layout.findViewById(R.id.I);
            v.setText(ctx.getString(messageId));

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setView(layout)
                    .setTitle(ctx.getString(titleId));

            builder.setIcon(R.drawable.b);
            // The empty listener is enough because AlertDialog dismisses itself after a button
            // click.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.create().show();

        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
