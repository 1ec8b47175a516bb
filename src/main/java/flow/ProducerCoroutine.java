/*
 * Producer coroutine whose isCancellationCause treats ChildCancelledException as handled and
 * passes any other cause to cancelWith.
 */
package flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import scopes.ChannelHelper;

final class ProducerCoroutine extends ChannelHelper {
    public ProducerCoroutine(CoroutineContext coroutineContext, Continuation continuation) {
        super(coroutineContext, continuation);
    }

    @Override
    public boolean isCancellationCause(Throwable cause) {
        if (cause instanceof ChildCancelledException) {
            return true;
        }
        return cancelWith(cause);
    }
}
