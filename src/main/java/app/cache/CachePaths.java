/*
 * Builds absolute file paths for the app's cache and log files under the application's files
 * directory. Per-login caches go through getCacheDir, which names a subfolder after the
 * school-year label and the login subdirectory and creates it if missing. The school-wide caches
 * sit directly in the files directory. Except for the log file, each name joins the school code,
 * the school-year label from DateUtils and a fixed suffix. A new label therefore yields new paths,
 * so earlier files are not found.
 */
package app.cache;

import android.content.Context;

import java.io.File;
import java.util.Date;

import obnotec.com.eldair.DateUtils;

/**
 * Holds only static helpers, and the methods read no shared state.
 */
public abstract class CachePaths {

    /**
     * With files dir F, login subdir "u1", school code "42" and label L, this gives
     * F/cache31_L_u1/42_L_bells6.cache.
     */
    public static String getBellsCachePath(Context ctx, String schoolCode, String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "bells6.cache");
    }

    /**
     * The pupil login is added after the year label, so each pupil of one login gets a separate
     * grades file.
     */
    public static String getGradesCachePath(Context ctx, String schoolCode, String currLoginCacheSubDir, String pupilLogin) {
        return String.format("%s/%s_%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                pupilLogin,
                "grades7.cache");
    }

    public static String getGradesSumCachePath(Context ctx, String schoolCode, String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "grades_sum7.cache");
    }

    public static String getLuCachePath(Context ctx, String schoolCode, String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "lu5.cache");
    }

    /**
     * classLabel and lessonLabel must be non-null, because replace is called on both.
     */
    public static String getLessonCachePath(
            Context ctx,
            String schoolCode,
            String currLoginCacheSubDir, String classLabel, String lessonLabel) {

        String targetLessonLabel;
        String lessonCacheFolder;

        lessonCacheFolder = getCacheDir(ctx, currLoginCacheSubDir);

        // Spaces and slashes in the lesson label, and slashes in the class label, become
        // underscores so neither label can add a path separator to the file name, e.g. "Math 5/A"
        // becomes "Math_5_A".
        targetLessonLabel = lessonLabel.replace(' ', '_').replace('/', '_');

        // The class label comes before the lesson label, so two classes with the same lesson title
        // map to different files.
        return String.format("%s/%s_%s_%s_%s_%s",
                lessonCacheFolder,
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                classLabel.replace('/', '_'),
                targetLessonLabel,
                "lesson61.cache");
    }

    /**
     * The name has no school code or year label, so every school year and login shares one log
     * file.
     */
    public static String getLogFilePath(Context applicationContext) {
        return String.format("%s/%s", getFilesDirPath(applicationContext), "log.txt");
    }



    /**
     * Unlike the per-login paths, this one lives directly in the files directory, so all logins on
     * the device share it within a school year.
     */
    public static String getL22CachePath(Context ctx, String schoolCode) {

        String filesDirPath;

        filesDirPath = getFilesDirPath(ctx);

        return String.format("%s/%s_%s_%s",
                filesDirPath,
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "l22.cache");
    }

    public static String getLupCachePath(Context ctx, String schoolCode) {

        String filesDirPath;

        filesDirPath = getFilesDirPath(ctx);

        return String.format("%s/%s_%s_%s",
                filesDirPath,
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "lup22.cache");
    }

    /**
     * Every per-login path calls this first, so the folder exists before a cache file is written
     * in it. Computing a path therefore can create a directory on disk. The result of mkdirs is
     * not checked.
     */
    public static String getCacheDir(Context ctx, String currLoginCacheSubDir) {

        String cacheFolder;

        String filesDirPath;

        filesDirPath = getFilesDirPath(ctx);
        // Both the year label and the login subdirectory are in the folder name, so a new school
        // year or a different login starts with an empty folder.
        cacheFolder = String.format("%s/cache31_%s_%s",
                filesDirPath,
                DateUtils.getSchoolYearLabel(new Date()),
                currLoginCacheSubDir);
        File cacheFolderF = new File(cacheFolder);
        if (!cacheFolderF.exists()){
            cacheFolderF.mkdirs();
        }
        return cacheFolderF.getAbsolutePath();
    }

    public static String getPupilsCachePath(Context ctx, String schoolCode) {

        String filesDirPath;

        filesDirPath = getFilesDirPath(ctx);

        return String.format("%s/%s_%s_%s",
                filesDirPath,
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "pupils22.cache");
    }

    public static String getQsCachePath(
            Context ctx,
            String schoolCode,
            String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "qs6.cache");
    }

    /**
     * Returns the absolute path of Context.getFilesDir() and creates it when it does not exist.
     */
    public static String getFilesDirPath(Context applicationContext) {
        String filesDirPath;
        filesDirPath = String.format("%s", applicationContext.getFilesDir().getAbsolutePath());
        File filesDirPathF = new File(filesDirPath);
        if (!filesDirPathF.exists()){
            filesDirPathF.mkdirs();
        }
        return filesDirPathF.getAbsolutePath();
    }

    public static String getScudCachePath(
            Context ctx,
            String schoolCode,
            String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "scud7.cache");
    }

    public static String getTeachCachePath(Context ctx, String schoolCode, String currLoginCacheSubDir) {
        return String.format("%s/%s_%s_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(new Date()),
                "teach6.cache");
    }

    public static String getWeekCachePath(
            Context ctx,
            String schoolCode,
            String currLoginCacheSubDir,
            String dateStartWeek) {
        // The label and week number come from the parsed week-start date, not from today. Browsing
        // a past week therefore maps to that week's school year.
        Date dateStart = DateUtils.parseDate(dateStartWeek);
        // %d needs getWeekOfYear to return an integer type, or String.format throws
        // IllegalFormatConversionException.
        return String.format("%s/%s_%s_%d_%s",
                getCacheDir(ctx, currLoginCacheSubDir),
                schoolCode,
                DateUtils.getSchoolYearLabel(dateStart),
                DateUtils.getWeekOfYear(dateStart),
                "week61.cache");
    }

}
