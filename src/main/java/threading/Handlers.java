/*
 * Lazily creates one Handler bound to the main looper and shares it with every caller.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

public abstract class Handlers {

    private static volatile Handler handler;

    /**
     * One shared handler on the main thread.
     */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (Handlers.class) {
                // Checked again under the lock so that racing first callers build only one
                // Handler.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
