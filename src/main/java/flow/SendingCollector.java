/*
 * Collector that forwards each emitted value into a channel through send.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import channels.ChannelHelper;

import intrinsics.Suspension;

public final class SendingCollector implements FlowCollector {

    private final ChannelHelper channel;

    public SendingCollector(ChannelHelper channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = this.channel.send(value, continuation);
        // The suspension marker is returned unchanged so the caller suspends; any other send
        // result is replaced by Unit.
        if (result == Suspension.getMarker()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
