/*
 * Runs as a WorkManager worker that, only between 7:00 and 21:59, logs in through a loader class
 * named in its input data and then refreshes either the diary cache or the scud cache through
 * SyncHelper, depending on the "jid" input. Each outcome goes out as a broadcast limited to this
 * app, with the action RESULT_PREFIX plus the job id. A one-byte counter kept in a state file is
 * passed to the diary refresh and is raised after each successful job. The worker also listens for
 * grade updates during the sync and posts a notification for each one. createPeriodicRequest
 * builds the hourly request that feeds it.
 */
package obnotec.com.eldair;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.appmetrica.analytics.AppMetrica;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.spb2.CacheFileNames;

public class ElDairJobWorker extends Worker implements SyncHelper.GradesListener {
    private static final String TAG = ElDairJobWorker.class.getCanonicalName();
    /**
     * Broadcast actions are this prefix plus the job id, so UPDATE_ACTION and UPDATE_SCUD_ACTION
     * are the actions for the two job ids runWork handles.
     */
    public static final String RESULT_PREFIX = ElDairJobWorker.class.getCanonicalName() + ".RESULT.";
    public static final String UPDATE_ACTION = RESULT_PREFIX + "update";
    public static final String UPDATE_SCUD_ACTION = RESULT_PREFIX + "update_scud";

    public ElDairJobWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static String getTag() {
        return TAG;
    }

    private String getStateFilePath() {
        return CacheFileNames.filesDirPath(getApplicationContext()) + "/" + "j.state";
    }

    public static String getUpdateScudWorkName() {
        return "ElDairJobWorkerUpdateScudWork";
    }

    public static String getUpdateWorkName() {
        return "ElDairJobWorkerUpdateWork";
    }

    /**
     * Returns 1 when the file is missing or cannot be read. Otherwise it returns the single stored
     * byte (0 to 255), or -1 if the file exists but is empty.
     */
    private int readState() {
        int state = 1;
        try {
            String fileName = getStateFilePath();
            FileInputStream fin = new FileInputStream(fileName);
            state = fin.read();
            fin.close();
        }
        catch (Exception ex) {}
        return state;
    }

    private void runWork(Data input) {
        Calendar calUpdatedTime = new GregorianCalendar();
        calUpdatedTime.setTime(new Date());
        // Only hours 7 through 21 pass, so a run at 22:15 or at 6:59 returns at once, with no log
        // entry and no broadcast.
        if ((calUpdatedTime.get(Calendar.HOUR_OF_DAY) > 21) || (calUpdatedTime.get(Calendar.HOUR_OF_DAY) < 7)) {
            return;
        }
        Log.d(TAG, "runWork - START");
        final SyncHelper diaryCache = new SyncHelper();
        diaryCache.writeLog(getApplicationContext(), "runWork - START");
        // If jid or loaderId is missing, Class.forName throws and the catch below broadcasts a
        // failure under the action RESULT_PREFIX plus "null".
        final String jobId = input.getString("jid");
        try {
            Class loaderClass = Class.forName(input.getString("loaderId"));
            final int state = readState();
            if (jobId != null) {
                // The id is lower-cased, so "Update" also matches. Any other id falls to default
                // and sends no broadcast at all.
                switch (jobId.toLowerCase()) {
                    case "update":
                        diaryCache.loginWithProvider(this.getApplicationContext(), loaderClass);
                        // Registering this worker as the listener routes grade changes found by
                        // the refresh to onGradesUpdated, which posts the notifications.
                        diaryCache.setListener(this);
                        Log.d(TAG, "runUpdate");
                        diaryCache.refreshCache(this.getApplicationContext(), -1, state, new Callback() {
                            @Override
                            public void onResult(Object obj) {
                                Log.d(ElDairJobWorker.getTag(), "runUpdate - OK");
                                ElDairJobWorker.notifyResult(ElDairJobWorker.this.getApplicationContext(), jobId, true);
                                // The counter only advances on success, so a failed refresh reuses
                                // the same state on the next run.
                                writeState(state + 1);
                            }

                            @Override
                            public void onFinished() {
                                Log.d(ElDairJobWorker.getTag(), "runUpdate - FAILED");
                                ElDairJobWorker.notifyResult(ElDairJobWorker.this.getApplicationContext(), jobId, false);
                            }
                        });
                        break;
                    case "update_scud":
                        diaryCache.loginWithProvider(this.getApplicationContext(), loaderClass);
                        diaryCache.setListener(this);
                        Log.d(TAG, "runUpdateScud");
                        diaryCache.updateScudCacheDefault(this.getApplicationContext(), -1, new Callback() {
                            @Override
                            public void onResult(Object obj) {
                                Log.d(ElDairJobWorker.getTag(), "runUpdateScud - OK");
                                ElDairJobWorker.notifyResult(ElDairJobWorker.this.getApplicationContext(), jobId, true);
                                writeState(state + 1);
                            }

                            @Override
                            public void onFinished() {
                                Log.d(ElDairJobWorker.getTag(), "runUpdateScud - FAILED");
                                ElDairJobWorker.notifyResult(ElDairJobWorker.this.getApplicationContext(), jobId, false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
        catch (LoginCache.CodedException ex) {
            Log.d(TAG, "runWork - Exception:" + ex.toString());
            diaryCache.writeLog(this.getApplicationContext(), "runWork - LoginException: " + ex.toString());
            ElDairJobWorker.broadcastResult(this.getApplicationContext(), jobId, false, ex.toString());
        }
        catch (Exception ex) {
            Log.d(TAG, "runWork - Exception:" + ex.toString());
            diaryCache.writeLog(this.getApplicationContext(), "runWork - Exception: " + ex.toString());
            ElDairJobWorker.broadcastResult(this.getApplicationContext(), jobId, false, ex.toString());
        }
        // Reached after a handled exception as well, so every START in the log has a matching
        // STOP.
        diaryCache.writeLog(this.getApplicationContext(), "runWork - STOP");
        Log.d(TAG, "runWork - STOP");
    }

    /**
     * Same as broadcastResult with an empty error string, which is used for both the success and
     * failure callbacks.
     */
    protected static void notifyResult(Context context, String result, boolean status) {
        broadcastResult(context, result, status, "");
    }

    /**
     * setPackage limits delivery to receivers inside this app. Receivers read the boolean "result"
     * and the string "error" extras.
     */
    protected static void broadcastResult(Context context, String result, boolean status, String error) {
        Intent intent = new Intent();
        intent.setAction(ElDairJobWorker.RESULT_PREFIX + result);
        intent.putExtra("result", status);
        intent.putExtra("error", error);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Builds a 60-minute periodic request with a 30-minute flex, so each run falls in the last
     * half of its hour and only while a network is connected. The job id is fixed to "update", and
     * the request is tagged with the update work name. The "recuring" flag is not read anywhere in
     * this class.
     */
    public static PeriodicWorkRequest createPeriodicRequest(Context context, String loaderId) {
        Constraints myConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest saveRequest =
                new PeriodicWorkRequest.Builder(ElDairJobWorker.class, 60, TimeUnit.MINUTES, 30, TimeUnit.MINUTES)
                        .setConstraints(myConstraints)
                        .setInputData(new Data.Builder()
                                .putString("loaderId", loaderId)
                                .putString("jid", "update")
                                .putBoolean("recuring", true)
                                .build())
                        .addTag(ElDairJobWorker.getUpdateWorkName())
                        .build();
        return saveRequest;
    }

    /**
     * Example: readState gives 255, a success calls writeState(256), and 1 is stored, so the next
     * run starts again from 1. Write failures are ignored, so the old value stays.
     */
    private void writeState(int state) {
        try {
            int writeState = state;
            // Only the low byte is written and read back, so the state is reset before it wraps.
            if (state > 255) { // reset state to 1
                writeState = 1;
            }
            String fileName = getStateFilePath();
            FileOutputStream fos = new FileOutputStream(fileName, false);
            fos.write(writeState);
            fos.flush();
            fos.close();
        }
        catch (Exception ex) {}
    }

    @Override
    public void onGradesUpdated(int lesson, PupilInfo pupil, ArrayList updated) {
        Date date = new Date();
        String dateStr = new SimpleDateFormat("HH:mm:ss - dd.MM.yyyy").format(date);
        // A null list takes odd ids and a list even ones, so the two never share an id.
        int baseId = (updated != null) ? 112 : 111;
        // Example: lesson 3 with a list gives 112 + 6 = 118, and with null it gives 117. A second
        // update for the same lesson and kind replaces the earlier notification.
        int id = baseId + 2 * lesson;

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(getApplicationContext());
        builder.setSmallIcon(R.drawable.k).setAutoCancel(true);
        String title = "Новые отметки";
        builder.setContentTitle(title).setContentText(pupil.getAlias());
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        // These extras ask MainActivity to open the news view for the pupil whose grades changed.
        intent.putExtra("ACTION", "OPEN_NEWS");
        intent.putExtra("PUPIL", pupil.getId());
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // From Android 12 a mutability flag is mandatory; older versions use a one-shot intent
        // instead. The request code is the lesson, so intents for different lessons stay distinct;
        // a pending intent kept under the same code takes this pupil's extras.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_ONE_SHOT) | PendingIntent.FLAG_UPDATE_CURRENT;
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), lesson, intent, flags));

        builder.setVibrate(new long[]{1000,1000});

        Notification notification = builder.build();
        // A SecurityException from notify is swallowed, so the analytics event below is still
        // reported even when no notification is shown.
        try {
            notificationManager.notify(id, notification);
        } catch (SecurityException ex) {

        }
        // The event is reported with an empty property map, and any exception from the analytics
        // call is ignored.
        try {
            Map<String, Object> props = new HashMap<String, Object>();
            AppMetrica.reportEvent("MarkNotification", props);
        }
        catch (Exception ex) {}
    }

    @NonNull
    @Override
    public Result doWork() {
        // runWork catches its own exceptions, so success is returned every time. WorkManager
        // therefore never retries, and real outcomes are known only from the broadcasts.
        runWork(getInputData());
        return Result.success(new Data.Builder()
                .putString("Key", "value")
                .build());
    }

    /**
     * Nothing is cancelled here, so a sync that is already running is not interrupted when
     * WorkManager stops the worker.
     */
    @Override
    public void onStopped() {
    }
}
