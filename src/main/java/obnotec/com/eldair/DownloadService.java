/*
 * Runs one download for each start intent on the IntentService worker and reports the outcome by
 * broadcast. startDownload packs the URL, the name and an optional directory into the intent and
 * returns the filter the caller registers to hear back. onHandleIntent builds the target file,
 * adds the stored session cookie when a valid one exists, and copies a 200 response to disk. It
 * then turns the file into the reported path or URI; every other outcome is reported as false.
 */
package obnotec.com.eldair;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.cache.CachePaths;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.spb2.CacheFileNames;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;
import obnotec.com.eldair.dnevnik.spb2.SessionManager;

/**
 * Downloads a file of the diary (a homework attachment) with the stored session's cookies into
 * the app's files, then broadcasts "result" and, on success, "param": the file path, or from
 * Android 10 on a content URI of the app's file provider.
 */
public class DownloadService extends IntentService {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_POS = "EXTRA_POS";
    static final String EXTRA_DIR = "EXTRA_DIR";
    static final String ACTION_RESULT = ElDairJobWorker.RESULT_PREFIX + "download";

    /** The provider of the downloaded files (its own, beside the feedback one). */
    public static class Files extends FileProvider {
    }

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * The returned filter matches ACTION_RESULT, the action every result of this service carries.
     * The broadcast is not sticky, so the receiver has to be registered before the download ends
     * or the result is missed.
     */
    public static IntentFilter startDownload(Context context, String url, String fileName, String dirPath) {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NAME, fileName)
                .putExtra(EXTRA_DIR, dirPath));
        return new IntentFilter(ACTION_RESULT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String param = "";
        try {
            String dir = intent.getStringExtra(EXTRA_DIR);
            // Only the last path part of the given name is kept, so "docs/hw.pdf" is written as
            // hw.pdf; without EXTRA_DIR the file goes to the diary's files path.
            File file = new File(dir == null ? CacheFileNames.filesDirPath(this) : dir,
                    new File(intent.getStringExtra(EXTRA_NAME)).getName());
            HttpsURLConnection connection = (HttpsURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
            LoginCache login = new DnevnikSpb2Loader(this).createLogin(CachePaths.getL22CachePath(this, "spb22"));
            // With no stored login, or no valid session for it, the request is sent without a
            // Cookie header.
            String session = login == null ? null : SessionManager.getValidSession(login);
            if (session != null)
                connection.setRequestProperty("Cookie", session);
            // 20 s to connect and 60 s between reads; a timeout throws and is reported as a
            // failure.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            // Any status other than 200 leaves param empty, so the broadcast reports false.
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                }
                // The authority has to match the declared Files provider. getUriForFile throws for
                // a file outside that provider's configured paths, and the download then ends as a
                // failure.
                param = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? FileProvider.getUriForFile(this, getPackageName() + ".files", file).toString()
                        : file.getPath();
            }
            connection.disconnect();
        } catch (Exception e) {
            // Every exception, including one thrown for a missing name or URL, is reported as
            // result false.
            param = "";
        }
        // setPackage keeps the broadcast inside this app; result is true exactly when param is
        // non-empty.
        Intent result = new Intent(ACTION_RESULT).setPackage(getPackageName())
                .putExtra("result", !param.isEmpty());
        if (!param.isEmpty())
            result.putExtra("param", param);
        sendBroadcast(result);
    }
}
