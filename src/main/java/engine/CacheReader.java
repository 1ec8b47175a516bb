package engine;

import kotlinx.coroutines.CoroutineScope;

/**
 * The engine an EngineFactory builds; its coroutine context is the base of every call context.
 */
public interface CacheReader extends CoroutineScope {
}
