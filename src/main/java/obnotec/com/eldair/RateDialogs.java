/*
 * Asks the user to rate the app and records the answer both in shared preferences and as an
 * AppMetrica event. checkRateReminder is the entry point: each call bumps a stored counter. Once
 * the counter reaches fifteen with a network available, it opens showRateDialog, unless the user
 * already agreed to rate or declined for the installed version. The dialog's three rows mean rate
 * now, decline and later. The first two write the preference keys that checkRateReminder reads,
 * and all three report the choice. The file name and decline key match the ones DialogHelper
 * writes.
 */
package obnotec.com.eldair;

import android.content.Context;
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

import io.appmetrica.analytics.AppMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RateDialogs {
    static void reportRateChoice(String value) {
        sendRateEvent(value);
    }

    /**
     * Each choice is sent as one event named "events" whose "rate" attribute holds rateYes, rateNo
     * or rateLater.
     */
    private static void sendRateEvent(String value) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("rate", value);
        AppMetrica.reportEvent("events", eventAttributes);
    }

    public static void showRateDialog(final Context ctx, int titleId, int messageId) {
        try {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.W, null);

            TextView messageView = layout.findViewById(R.id.a1);
            messageView.setText(ctx.getString(messageId));

            ListView lv = layout.findViewById(R.id.J0);
            // Row order must match the listener's cases: 0 is rate now, 1 is decline, 2 is later.
            List<Map<String, String>> data = new ArrayList<>(2);

            Map<String, String> map = new HashMap<>();
            map.put("label", ctx.getString(R.string.a0));
            data.add(map);

            map = new HashMap<>();
            map.put("label", ctx.getString(R.string.b0));
            data.add(map);

            map = new HashMap<>();
            map.put("label", ctx.getString(R.string.c0));
            data.add(map);

            int[] fieldIds = new int[]{R.id.b1};
            String[] fieldNames = new String[]{"label"};
            ListAdapter adapter = new SimpleAdapter(ctx, data, R.layout.L, fieldNames, fieldIds);
            lv.setAdapter(adapter);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setView(layout)
                    .setTitle(ctx.getString(titleId));
            // Uses the application's launcher icon rather than a fixed drawable.
            builder.setIcon(ctx.getApplicationInfo().icon);
            final AlertDialog dialog = builder.create();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            // Opens the store page, then sets PREF_FEEDBACK_NORATE6 to 1, which
                            // makes checkRateReminder skip the reminder from then on.
                            NetworkUtils.openIntentSafely(ctx, NetworkUtils.getStoreIntent(ctx));
                            ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE).edit().putInt("PREF_FEEDBACK_NORATE6", 1).commit();
                            reportRateChoice("rateYes");
                        }
                        break;
                        case 1: {
                            try {
                                // Saves the installed version name, so the reminder stays off
                                // until the installed version name changes; a failed lookup skips
                                // the save but still reports rateNo.
                                String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                                SharedPreferences prefs = ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE);
                                prefs.edit()
                                        .putString("PREF_FEEDBACK_NORATE_VERSION3", versionName)
                                        .commit();
                            } catch (PackageManager.NameNotFoundException ex) {
                            }
                            reportRateChoice("rateNo");
                            break;
                        }
                        case 2: //отложить
                        {
                            // Later writes nothing. The counter was already reset to zero when the
                            // dialog opened, so the dialog comes back after another fifteen
                            // qualifying calls.
                            reportRateChoice("rateLater");
                        }
                        break;
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void checkRateReminder(Context ctx)
    {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE);
            // Any value other than 0 means the user chose to rate, so no reminder is shown.
            int isRateOk = prefs.getInt("PREF_FEEDBACK_NORATE6", 0);
            if (isRateOk == 0) {
                String versionName = ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE).getString("PREF_FEEDBACK_NORATE_VERSION3", "");
                prefs = ctx.getSharedPreferences("MainActivity.SHARED_PREF_NAME", Context.MODE_PRIVATE);
                String currentVersionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                // Exact string comparison: the reminder applies when nothing has been declined yet
                // or when the decline was stored under a different version name than the installed
                // one.
                if (versionName.isEmpty() || versionName.compareTo(currentVersionName) != 0) {
                    int titleId = R.string.d0;
                    int messageId = R.string.Y;
                    // A stored name means the user declined on another version, so the alternate
                    // title and message are used.
                    if (!versionName.isEmpty()) {
                        titleId = R.string.e0;
                        messageId = R.string.Z;
                    }
                    // Example: a stored 14 becomes 15, and with a network the dialog opens and 0
                    // is stored. Without a network, 15, 16 and so on are stored, and the dialog
                    // opens on the first later call that finds a network.
                    int counter = prefs.getInt("PREF_FEEDBACK_COUNTER3", 0);
                    counter++;
                    if (counter >= 15 && NetworkUtils.isNetworkAvailable(ctx)) {
                        counter = 0;
                        //показываем диалоговое окно
                        RateDialogs.showRateDialog(ctx, titleId, messageId);
                    }
                    // Written on every qualifying call, so the count survives restarts.
                    prefs.edit().putInt("PREF_FEEDBACK_COUNTER3", counter).commit();
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            // Thrown by getPackageInfo before the counter is written, so the count stays
            // unchanged.
            ex.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }


    }
}
