/*
 * Builds one ACTION_SEND intent and hands it to a chooser. The text comes from SystemInfoReport.
 * The log is attached only when it exists and zipping it into the cache dir succeeds, so a failed
 * zip still sends the report without an attachment.
 */
package obnotec.com.eldair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.cache.CachePaths;
import obnotec.com.eldair.dnevnik.DiaryBase;

/**
 * Feedback by e-mail: the device and account report as the text, the app's log zipped as the
 * attachment.
 */
public class FeedbackMailer {
    public static void sendFeedback(Activity activity, DiaryBase diary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type points the chooser at apps that handle e-mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, SystemInfoReport.buildReport(activity, diary));

        String logPath = CachePaths.getLogFilePath(activity);
        File zip = new File(activity.getCacheDir(), "log.zip");
        if (new File(logPath).exists() && ZipUtils.zipPath(logPath, zip.getPath())) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".feedback", zip);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app needs this read grant to open the feedback provider's content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_subject)));
    }
}
