/*
 * Tests three small flow helpers. checkAbort swallows an AbortFlowException only when it belongs
 * to the given owner. fuseWithDefaults fills in left-out fuse arguments according to a bit mask.
 * SendingCollector forwards each element to its send function and passes a suspension through.
 */
package flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.junit.Test;

import channels.OverflowStrategy;

public class FlowPartsTest {

    @Test
    public void abortIsSwallowedOnlyByItsOwner() {
        Object owner = new Object();
        AbortFlowUtils.checkAbort(new AbortFlowException(owner), owner);
        AbortFlowException other = new AbortFlowException(new Object());
        try {
            // A different owner makes checkAbort rethrow the very same exception instance.
            AbortFlowUtils.checkAbort(other, owner);
            fail();
        } catch (AbortFlowException e) {
            assertSame(other, e);
        }
    }

    @Test
    public void fuseFillsDefaultsByMask() {
        List<Object> args = new ArrayList<>();
        // Records the three arguments of each fuse call in order, so two calls leave six entries.
        FusibleFlow flow = new FusibleFlow() {
            @Override
            public Flow fuse(CoroutineContext context, int capacity, OverflowStrategy overflow) {
                args.add(context);
                args.add(capacity);
                args.add(overflow);
                return this;
            }

            @Override
            public Object collect(FlowCollector collector, Continuation continuation) {
                return Unit.INSTANCE;
            }
        };
        CoroutineName name = new CoroutineName("n");
        FusibleFlow.FusibleFlowDefaults.fuseWithDefaults(flow, name, 7, null, 4, null);
        // Mask 4 (binary 100) replaces only the overflow, giving name, 7, SUSPEND. Mask 3 (binary
        // 011) replaces context and capacity, giving the empty context and -3, while the passed
        // null overflow stays.
        FusibleFlow.FusibleFlowDefaults.fuseWithDefaults(flow, name, 7, null, 3, null);
        assertArrayEquals(new Object[]{name, 7, OverflowStrategy.SUSPEND, EmptyCoroutineContext.INSTANCE, -3, null}, args.toArray());
        try {
            // A non-null last argument is refused even when the mask asks for no defaults.
            FusibleFlow.FusibleFlowDefaults.fuseWithDefaults(flow, name, 7, null, 0, new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void sendingCollectorForwardsAndKeepsSuspension() {
        List<Object> sent = new ArrayList<>();
        // A one-element array lets the lambda read a reply that is changed after the lambda was
        // created.
        Object[] reply = {"sent"};
        SendingCollector collector = new SendingCollector((element, continuation) -> {
            sent.add(element);
            return reply[0];
        });
        // A plain reply from the send function becomes Unit; COROUTINE_SUSPENDED is passed back
        // unchanged so the caller suspends.
        assertSame(Unit.INSTANCE, collector.emit("a", null));
        reply[0] = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), collector.emit("b", null));
        assertEquals(List.of("a", "b"), sent);
    }
}
