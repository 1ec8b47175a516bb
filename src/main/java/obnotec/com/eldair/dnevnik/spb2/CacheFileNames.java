/*
 * Builds the paths of the cache files kept under the app's internal files directory for each
 * provider. Every name includes the current school-year label from DateUtils, so a new school year
 * produces new names. Login, lup and pupils files sit directly in the files directory. Grades,
 * meal, meal history and qs files go into a per-pupil cache31_<year>_<pupilId> subdirectory that
 * cacheDirFor creates when it is missing. Both directory helpers call mkdirs, so asking for a path
 * can create folders on disk.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.Context;

import java.io.File;
import java.util.Date;

import obnotec.com.eldair.DateUtils;

public abstract class CacheFileNames {
    /**
     * Example pattern: "<cacheDir>/<provider>_<year>_<quarter>_grades7.cache".
     */
    public static String gradesCachePath(Context context, String provider, String pupilId, String quarter) {
        // The pupilId only picks the directory, and the quarter sits between the year label and
        // the suffix, so each quarter has its own file: provider p and quarter 2 give <pupil
        // dir>/p_<year>_2_grades7.cache.
        return String.format("%s/%s_%s_%s_%s",
                cacheDirFor(context, pupilId),
                provider,
                DateUtils.getSchoolYearLabel(new Date()), quarter, "grades7.cache");
    }

    /**
     * Returns a bare file name with no directory; joinCachePath and cacheFilePath put a directory
     * in front of it.
     */
    public static String loginCacheFileName(String provider) {
        return String.format("%s_%s_%s", provider, DateUtils.getSchoolYearLabel(new Date()), "l22.cache");
    }

    public static String cacheFilePath(Context context, String provider) {
        return joinCachePath(filesDirPath(context), provider);
    }

    public static String joinCachePath(String path, String provider) {
        return String.format("%s/%s", path, loginCacheFileName(provider));
    }

    public static String lupCachePath(Context context, String provider) {
        return String.format("%s/%s_%s_%s", filesDirPath(context), provider, DateUtils.getSchoolYearLabel(new Date()), "lup22.cache");
    }

    public static String mealCachePath(Context context, String provider, String pupilId) {
        return String.format("%s/%s_%s_%s",
                cacheDirFor(context, pupilId),
                provider,
                DateUtils.getSchoolYearLabel(new Date()), "meal7.cache");
    }

    public static String mealHistoryCachePath(Context context, String provider, String pupilId, Date from, Date to) {
        // The range is keyed by the raw millisecond values of from and to, so only identical
        // instants reuse a file; a null date throws NullPointerException.
        return String.format("%s/%s_%s_%d_%d_%s",
                cacheDirFor(context, pupilId), provider,
                DateUtils.getSchoolYearLabel(new Date()), from.getTime(), to.getTime(), "mealhistory7.cache");
    }

    public static String cacheDirFor(Context context, String pupilId) {
        String dirName = String.format("%s/cache31_%s_%s", CacheFileNames.filesDirPath(context), DateUtils.getSchoolYearLabel(new Date()), pupilId);
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String pupilsCachePath(Context context, String provider) {
        return String.format("%s/%s_%s_%s", CacheFileNames.filesDirPath(context), provider, DateUtils.getSchoolYearLabel(new Date()), "pupils22.cache");
    }

    public static String qsCachePath(Context context, String provider, String pupilId) {
        return String.format("%s/%s_%s_%s",
                cacheDirFor(context, pupilId),
                provider,
                DateUtils.getSchoolYearLabel(new Date()), "qs6.cache");
    }

    public static String filesDirPath(Context context) {
        String dirName = String.format("%s", context.getFilesDir().getAbsolutePath());
        File dir = new File("" + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
