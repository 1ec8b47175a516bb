/*
 * Abstract base for loaders that fetch one pupil's data within a login session and hand the
 * results to Callback objects. Subclasses supply the load methods. This class supplies cache file
 * paths built from the session's provider name and the pupil id, plus empty-result notification
 * and a last-update timestamp stored as a single long in a per-pupil file. The path helpers and
 * timestamp methods dereference session and pupil, so both must be non-null before those methods
 * are called.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import app.cache.CachePaths;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.dnevnik.core.ScudBase;
import obnotec.com.eldair.dnevnik.spb2.CacheFileNames;

public abstract class DataLoader {

    protected Context context;
    protected LoginCache session;
    /**
     * Package-private, and written through setLastError; this class never reads it.
     */
    Exception lastError;

    public void setLastError(Exception ex) {
        this.lastError = ex;
    }

    /**
     * Signals that there is no data by passing null to the callback; a null callback is ignored.
     */
    public void notifyEmpty(Callback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Ignores both period ids and behaves like notifyEmpty.
     */
    public void notifyEmptyPeriod(String periodId1, String periodId2, Callback callback) {
       if (callback != null) {
           callback.onResult(null);
       }
    }

    protected PupilInfo pupil;

    public PupilInfo getPupil() {
        return pupil;
    }

    /**
     * Overwrites the file (append is false) with the current time as the 8 big-endian bytes from
     * writeLong, the form readTimestamp reads back. Any I/O failure is swallowed, so a failed
     * write leaves the old value or no file at all. It uses the context parameter, not the field.
     */
    public void saveTimestamp(Context context) {
        String userLu = CachePaths.getLuCachePath(context, session.getProviderName(), pupil._id);
        try {
            FileOutputStream fos = new FileOutputStream(userLu, false);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeLong(new Date().getTime());
            dos.flush();
            dos.close();
            fos.close();
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * Returns null when the file is missing or shorter than 8 bytes.
     */
    public Date readTimestamp(Context context) {
        String userLu = CachePaths.getLuCachePath(context, session.getProviderName(), pupil._id);
        // The other read failures also return null, so a caller cannot tell a missing file from an
        // unreadable one.
        try (FileInputStream fis = new FileInputStream(userLu)) {
            DataInputStream dis = new DataInputStream(fis);
            long longValue = dis.readLong();
            dis.close();
            fis.close();
            return new Date(longValue);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Logs at debug level under the tag Dnevnik.
     */
    protected void log(String sText) {
        Log.d("Dnevnik",sText);
    }

    abstract public void loadProfile(Callback callback);

    abstract public void loadSchedule(String dateFrom, String dateTo,  Callback callback);

    abstract public void loadHomework(Callback callback);

    abstract public void loadQuarters(Callback callback);

    abstract public void loadMarks(String quarter, Callback callback);

    abstract public void loadWeekOf(int absWeek, boolean fromLogin, Callback callback);

    abstract public ScudBase getScud();

    /**
     * Uses the context field captured by the constructor, unlike the timestamp methods, which take
     * a context argument.
     */
    protected String getCachePath(String fileBase) {
        return CachePaths.getGradesCachePath(context, session.getProviderName(), pupil.getId(), fileBase);
    }

    protected String getKeyedCachePath(String key, String fileBase) {
        return CachePaths.getLessonCachePath(context, session.getProviderName(), pupil.getId(), key, fileBase);
    }

    protected String getCacheDir() {
        return CachePaths.getGradesSumCachePath(context, session.getProviderName(), pupil.getId());
    }

    abstract public QuartersBase  getQuartersBase();

    abstract public  SchoolWeekBase loadSchoolWeek(String schedulePreview);

    abstract public Journal loadRecord(String key);

    abstract public void loadDetail(String detailUrl,Callback callback);

    /**
     * Each of these path helpers passes the session's provider name and the pupil id to a
     * different CachePaths method, so each returned path depends on both.
     */
    protected String getSchedulePath() {
        return CachePaths.getQsCachePath(context,  session.getProviderName(), pupil.getId());
    }
    protected String getMarksPath() {
        return CachePaths.getScudCachePath(context, session.getProviderName(),pupil.getId());
    }

    protected String getHomeworkPath() {
        return CachePaths.getTeachCachePath(context, session.getProviderName(),pupil.getId());
    }

    protected String getDetailPath(String finalUrl) {
        return CachePaths.getWeekCachePath(context, session.getProviderName(),pupil.getId(),finalUrl);
    }

    abstract public void loadAccounts(Callback callback);

    abstract public void loadRange(Date dataBeg, Date dataEnd, Callback callback);

    protected String getRangeUrl(Date dataBeg, Date dataEnd) {
        return CacheFileNames.mealHistoryCachePath(context, session.getProviderName(), pupil.getId(), dataBeg, dataEnd);
    }

    protected String getSpbUrl() {
        return CacheFileNames.mealCachePath(context, session.getProviderName(), pupil.getId());
    }

    /**
     * Stores the references only; nothing is read or loaded until a subclass method runs.
     */
    public DataLoader(Context context, PupilInfo pupil, LoginCache session) {
        this.session = session;
        this.context = context;
        this.pupil = pupil;
    }
}
