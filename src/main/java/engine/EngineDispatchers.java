/*
 * Exposes the engine dispatcher by asking DispatcherProvider on each call.
 */
package engine;

import kotlinx.coroutines.CoroutineDispatcher;

import coroutinecore.DispatcherProvider;

public abstract class EngineDispatchers {
    public static final CoroutineDispatcher dispatcher() {
        return DispatcherProvider.getDispatcher();
    }
}
