package cache;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Short-lived store of server answers, keyed by pupil id and request (url, plus the body of a
 * POST). Callers use a non-empty stored answer as it is, so an entry is served only for
 * TTL_MS after it was saved; later loads miss and the data is fetched again. Saving "" drops the
 * entry.
 */
public class CacheStore {
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    static final long TTL_MS = 5 * 60 * 1000;

    private static final HashMap<String, String> bodies = new HashMap<>();
    private static final HashMap<String, Long> times = new HashMap<>();

    private static String key(String pupilId, String key) {
        return pupilId + "\n" + key;
    }

    public static synchronized String load(Context context, String pupilId, String key) {
        String k = key(pupilId, key);
        Long t = times.get(k);
        // elapsedRealtime does not follow wall-clock changes, so setting the device time neither
        // expires nor revives an entry. Expired entries are removed only here.
        if (t == null || SystemClock.elapsedRealtime() - t > TTL_MS) {
            bodies.remove(k);
            times.remove(k);
            return "";
        }
        return bodies.get(k);
    }

    public static synchronized void save(Context context, String pupilId, String key, String body) {
        String k = key(pupilId, key);
        if (body == null || body.isEmpty()) {
            bodies.remove(k);
            times.remove(k);
            return;
        }
        bodies.put(k, body);
        times.put(k, SystemClock.elapsedRealtime());
    }
}
