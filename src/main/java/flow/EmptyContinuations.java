/*
 * Shared zero-length continuation array, so callers needing none avoid allocating one.
 */
package flow;

import kotlin.coroutines.Continuation;

public abstract class EmptyContinuations {

    public static final Continuation[] EMPTY = new Continuation[0];
}
