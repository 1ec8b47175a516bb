/*
 * Builds a CacheReader engine from a configuration callback passed as a function.
 */
package engine;

import kotlin.jvm.functions.Function1;

public interface EngineFactory {
    CacheReader createEngine(Function1 configure);
}
