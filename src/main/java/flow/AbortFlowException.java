/*
 * Cancellation exception that carries the object that aborted a flow, so that owner can recognise
 * its own abort; the stack trace is left empty.
 */
package flow;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public final transient Object value;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.value = owner;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Skipping stack capture keeps creating and throwing this exception cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
