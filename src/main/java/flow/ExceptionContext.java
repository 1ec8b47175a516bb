/*
 * Coroutine context that records a throwable next to a wrapped context; every context operation
 * delegates to the wrapped one.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {

    private final CoroutineContext context;
    public final Throwable cause;

    public ExceptionContext(Throwable cause, CoroutineContext context) {
        this.context = context;
        this.cause = cause;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.context.minusKey(key);
    }

    /**
     * Both plus and minusKey return the wrapped context's result, so the recorded cause is not
     * carried into the new context.
     */
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return this.context.plus(context);
    }
}
