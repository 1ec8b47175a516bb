package scopes;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;

/**
 * A coroutine scope that runs as a child of the job in its context and resumes the given
 * continuation with its result or failure once it and its children are done.
 */
public abstract class ChannelHelper extends AbstractCoroutine<Object> {

    private final Continuation continuation;

    public ChannelHelper(CoroutineContext context, Continuation continuation) {
        // The two true flags make AbstractCoroutine attach to the parent job in the context and
        // start active.
        super(context, true, true);
        this.continuation = continuation;
    }

    /**
     * A failed child is handed to isCancellationCause, which says whether the failure is handled.
     */
    @Override
    public final boolean childCancelled(Throwable cause) {
        // Returning false leaves the child's failure to cancel this scope.
        return isCancellationCause(cause);
    }

    public abstract boolean isCancellationCause(Throwable cause);

    /**
     * Cancels this scope with the cause; true when the cause is handled by it.
     */
    public final boolean cancelWith(Throwable cause) {
        return cancelCoroutine(cause);
    }

    @Override
    protected void onCompleted(Object value) {
        // The completion value is handed to the continuation as its result.
        this.continuation.resumeWith(value);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // The cause is wrapped as a failure result, so the continuation resumes by throwing it.
        // The handled flag makes no difference here.
        this.continuation.resumeWith(ResultKt.createFailure(cause));
    }
}
