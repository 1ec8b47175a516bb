/*
 * Abstract slot with a try-acquire check and an allocate step returning continuations.
 */
package flow;

import kotlin.coroutines.Continuation;

public abstract class SlotAllocator {
    public abstract boolean tryAcquire(Object obj);

    public abstract Continuation[] allocate(Object bucket);
}
