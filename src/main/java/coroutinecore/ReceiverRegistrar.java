package coroutinecore;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineName;

/**
 * A context that names the coroutines it is added to: it holds one CoroutineName element with the
 * given name and delegates every context operation to it.
 */
public final class ReceiverRegistrar implements CoroutineContext {

    /**
     * Typed as CoroutineContext so that every override can forward to it unchanged.
     */
    private final CoroutineContext name;

    public ReceiverRegistrar(String name) {
        this.name = new CoroutineName(name);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return this.name.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.name.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.name.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Returns the combined context, not a ReceiverRegistrar. An added CoroutineName replaces
        // this one, because both use the same key and the right-hand element wins.
        return this.name.plus(context);
    }
}
