/*
 * Singleton continuation with an empty coroutine context whose resumeWith ignores whatever it is
 * given, value or failure, so code that must pass a continuation can use it when no resumption
 * matters.
 */
package flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    private static final CoroutineContext context;

    static {
        context = EmptyCoroutineContext.INSTANCE;
    }

    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
    }
}
