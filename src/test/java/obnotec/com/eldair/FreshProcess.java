package obnotec.com.eldair;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import androidx.core.content.FileProvider;

import cache.CacheStore;
import obnotec.com.eldair.dnevnik.DataCache;

/**
 * Each test starts the app as a new process would: Robolectric keeps one class loader for all the
 * tests of a JVM, so the process-wide caches are emptied before each test's application is made
 * (the server answers of CacheStore, whose times run on the device clock that starts over each
 * test; the loaded data of DataCache; FileProvider's roots, which name the previous test's files).
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // This runs before each test's application is created, so the new application never sees
        // the previous test's data.
        DataCache.clear();
        clearStatic(CacheStore.class, "bodies");
        clearStatic(CacheStore.class, "times");
        clearStatic(FileProvider.class, "sCache");
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) f.get(null);
            // Holds both the class's and the map's monitor, so the clear cannot run inside a block
            // synchronised on either.
            synchronized (owner) {
                synchronized (map) {
                    map.clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field stops the run here instead of leaving stale caches
            // behind.
            throw new AssertionError(e);
        }
    }
}
