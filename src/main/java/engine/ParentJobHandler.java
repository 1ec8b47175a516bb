package engine;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

/**
 * Completion handler on the caller's job: when that job fails or is cancelled, the call job is
 * cancelled too. A normal completion leaves the call running.
 */
final class ParentJobHandler implements Function1<Throwable, Unit> {

    private final Job callJob;

    ParentJobHandler(Job callJob) {
        this.callJob = callJob;
    }

    @Override
    public Unit invoke(Throwable cause) {
        if (cause != null) {
            // Only the cause's message is carried over, and it may be null. The cause itself is
            // not attached to the new exception.
            this.callJob.cancel(new CancellationException(cause.getMessage()));
        }
        return Unit.INSTANCE;
    }
}
