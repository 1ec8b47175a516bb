package flow;

import java.util.concurrent.CancellationException;

/**
 * Cancellation of a child that its producer scope treats as handled rather than as a failure.
 */
public final class ChildCancelledException extends CancellationException {
    public ChildCancelledException() {
        super("Child of the scoped flow was cancelled");
    }

    @Override
    public Throwable fillInStackTrace() {
        // Leaves an empty stack trace, like AbortFlowException.
        setStackTrace(new StackTraceElement[0]);
        // Skipping the stack walk keeps construction cheap, and the exception then carries no
        // frames.
        return this;
    }
}
