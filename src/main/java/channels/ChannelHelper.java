package channels;

import kotlin.coroutines.Continuation;

/**
 * The sending side of a channel. send returns the suspension marker when it has to wait for room.
 */
public interface ChannelHelper {
    /**
     * When the marker is returned, the outcome arrives later through continuation.
     */
    Object send(Object element, Continuation continuation);
}
