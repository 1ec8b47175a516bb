/*
 * Returns Dispatchers.IO through one static accessor; every call gives the same shared
 * kotlinx.coroutines pool.
 */
package coroutinecore;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class DispatcherProvider {
    /**
     * The dispatcher for blocking I/O.
     */
    public static CoroutineDispatcher getDispatcher() {
        return Dispatchers.getIO();
    }
}
