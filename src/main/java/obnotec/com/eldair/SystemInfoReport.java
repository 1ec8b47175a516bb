/*
 * Assembles a plain-text diagnostic report. It covers device, OS, language, local time, time zone
 * and the optional GMS package version, then recursive listings of three app directories with
 * sizes and CRC32 checksums, then account and session state. It ends with internal storage,
 * external storage and memory figures. Only buildReport is public; the private helpers format
 * sizes, walk directories and read the session token's expiry. Failures in optional parts are
 * caught so a report is still produced, usually without that part.
 */
package obnotec.com.eldair;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;

import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.spb2.SessionManager;

public abstract class SystemInfoReport {
    /**
     * Gives whole units by integer division, never above MB: 1023 gives "1023", and 5,000,000
     * bytes gives 4882 KB and then "4MB".
     */
    private static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    private static long getAvailableBlocks(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }

    private static long getBlockCount(StatFs stat) {
        return stat.getBlockCountLong();
    }

    private static long getBlockSize(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    /**
     * CRC32 of the whole file, read in 64 KiB chunks. Any failure returns 0, so a 0 in the report
     * can also mean the file was unreadable.
     */
    private static long fileChecksum(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            CRC32 crc32 = new CRC32();
            int cnt;
            byte[] buf = new byte[65536];
            while ((cnt = inputStream.read(buf)) != -1) {
                crc32.update(buf, 0, cnt);
            }
            return crc32.getValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Writes one tab-separated line per file: relative directory with a trailing slash, name,
     * length in bytes and checksum in upper-case hex. Subdirectories recurse with their name added
     * to addPath. Each listed directory ends with a blank line, but a path that is not a directory
     * returns "" with none. If listing fails midway, the lines gathered so far are kept.
     */
    private static String listFilesChecksums(String pathFiles, String addPath) {
        String checksums = "";
        try {
            File path = new File(pathFiles);
            if (!path.isDirectory())
                return "";
            for (File f : path.listFiles()) {
                if (f.isDirectory())
                    checksums += listFilesChecksums(f.getAbsolutePath(), addPath + "/" + f.getName());
                else
                    checksums += String.format("%s/\t%s\t%s\t%X\n", addPath, f.getName(), f.length(), fileChecksum(f));

            }
        } catch (Exception e) {
        }
        checksums += "\n";
        return checksums;
    }

    /**
     * The expiry time of the session's X-JWT-Token (its exp field), or "" when there is none.
     */
    private static String sessionExpiry(String cookie) {
        try {
            // Segments are not trimmed, so the token matches only at the very start of the string
            // or right after a bare ';'. The caller checks for the first case.
            for (String c : cookie.split(";")) {
                if (c.startsWith("X-JWT-Token=")) {
                    // Takes the text after the 12-character "X-JWT-Token=" prefix and keeps the
                    // middle dot-separated part. It maps the URL-safe '-' and '_' back to '+' and
                    // '/' and decodes the result as Base64 JSON.
                    String body = new String(android.util.Base64.decode(c.substring(12).split("\\.")[1].replace('-', '+').replace('_', '/'), android.util.Base64.DEFAULT), "UTF-8");
                    // exp is in seconds, hence the factor 1000. A token without exp yields the
                    // epoch origin rather than an empty string.
                    return new java.util.Date(new org.json.JSONObject(body).optLong("exp") * 1000L).toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String buildReport(Context ctx, DiaryBase diary) {
        String report = "";
        report += String.format("%s: %s %s\n", ctx.getString(R.string.device), Build.BRAND, Build.MODEL);
        report += String.format("%s: Android %s (Api %s),%s, %s\n", ctx.getString(R.string.system), Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.VERSION.CODENAME, Build.DISPLAY);
        report += String.format("%s: %s %s\n", ctx.getString(R.string.language), java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getDisplayLanguage());
        Time now = new Time();
        now.setToNow();
        report += String.format("%s: %s\n", ctx.getString(R.string.date_time), now.format("%d.%m.%Y %H:%M:%S"));
        report += String.format("%s: %s\n", ctx.getString(R.string.time_zone), TimeZone.getDefault().getDisplayName());
        try {
            // The line is left out when that package is not installed.
            report += String.format("GMS: %s\n", ctx.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName);
        } catch (Exception e) {
        }
        try {
            // Any exception here, such as a null external directory, stops this block at that
            // point and appends the exception text in place of the remaining lines.
            String pathFiles = ctx.getExternalFilesDir(null).getPath();
            String pathExt = ctx.getExternalCacheDir().getPath();
            String path = ctx.getFilesDir().getAbsolutePath();
            report += String.format("%s: %s\n%s\n%s\n%s\n", ctx.getString(R.string.files_dir),
                    path, listFilesChecksums(path, ""), pathFiles, listFilesChecksums(pathFiles, ""));
            if (diary.getAccount() != null) {
                report += "Login: exist \n";
                report += String.format("isesia: %s\n", SessionManager.isSessionValid(diary.getAccount().getSession()));
                // Only the session's expiry is written; the token itself stays out of a report
                // that is meant to be shared.
                if (diary.getAccount().getSession() != null && diary.getAccount().getSession().startsWith("X-JWT-Token=")) {
                    report += String.format("session time: %s\n", sessionExpiry(diary.getAccount().getSession()));
                    report += "session: exist\n";
                } else {
                    report += "session: empty\n";
                }
                report += String.format("error: %s\n", diary.getAccount().getResult());
                report += String.format("errormsg: %s\n", diary.getAccount().getResultMessage());
                report += "\n";
            } else
                report += "Login: empty\n\n";
            report += String.format("%s\n%s\n", pathExt, listFilesChecksums(pathExt, ""));
        } catch (Exception e) {
            report += e.toString();
        }

        File dataDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDir.getPath());

        long blockSize = getBlockSize(stat);
        long availableBlocks = getAvailableBlocks(stat);
        long blockCount = getBlockCount(stat);

        // Bytes are blocks times block size: 1,000,000 free blocks of 4096 bytes give
        // 4,096,000,000 bytes, reported as "3906MB".
        long free = availableBlocks * blockSize;
        String freeText = formatSize(free);

        long total = blockCount * blockSize;
        String totalText = formatSize(total);

        report += String.format("%s - %s: %s, %s: %s\n", ctx.getString(R.string.internal_storage), ctx.getString(R.string.free_space), freeText, ctx.getString(R.string.total_space), totalText);
        File extDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The variable lists mount points separated by ':'. If every entry contains "usb",
                // extDir stays null and no external line is written; without the variable, the
                // primary external storage is used.
                String secStorage = System.getenv("SECONDARY_STORAGE");
                if (secStorage != null) {
                    // first secondary storage that is not a USB drive
                    for (String val : secStorage.split(":")) {
                        if (val.toLowerCase().indexOf("usb") == -1) {
                            extDir = new File(val);
                            break;
                        }
                    }
                } else {
                    extDir = Environment.getExternalStorageDirectory();
                }

                if (extDir != null) {
                    StatFs statExt = new StatFs(extDir.getPath());
                    blockCount = getBlockCount(statExt);
                    // A volume reporting zero blocks is skipped rather than printed with zero
                    // sizes.
                    if (blockCount > 0) {
                        blockSize = getBlockSize(statExt);
                        availableBlocks = getAvailableBlocks(statExt);
                        free = availableBlocks * blockSize;
                        freeText = formatSize(free);

                        total = blockCount * blockSize;
                        totalText = formatSize(total);
                        report += String.format("%s - %s: %s, %s: %s\n", ctx.getString(R.string.external_storage), ctx.getString(R.string.free_space), freeText, ctx.getString(R.string.total_space), totalText);
                    }
                }
            } catch (Exception e) {
            }
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // availMem and totalMem are in bytes and go through the same formatSize truncation.
        report += String.format("%s - %s: %s, %s: %s\n",ctx.getString(R.string.memory), ctx.getString(R.string.free_space), formatSize(mi.availMem),ctx.getString(R.string.total_space), formatSize(mi.totalMem));

        return report;
    }
}
