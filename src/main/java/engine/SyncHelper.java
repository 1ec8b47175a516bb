package engine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DisposableHandle;

/**
 * Completion handler on the call job: once the call is over, the handler it left on the caller's
 * job is removed.
 */
final class SyncHelper implements Function1<Throwable, Unit> {

    private final DisposableHandle handle;

    SyncHelper(DisposableHandle handle) {
        this.handle = handle;
    }

    @Override
    public Unit invoke(Throwable cause) {
        // Runs for every outcome, including success, failure and cancellation, so the caller's job
        // is never left holding this call's handler.
        this.handle.dispose();
        return Unit.INSTANCE;
    }
}
