/*
 * Flow that can merge an operator's context, buffer capacity and overflow strategy into a new
 * flow, with a static helper that fills omitted arguments with defaults before calling fuse.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.flow.Flow;

import channels.OverflowStrategy;

public interface FusibleFlow extends Flow {

    public static abstract class FusibleFlowDefaults {
        // Each set bit of mask replaces the matching argument with its default.
        public static Flow fuseWithDefaults(FusibleFlow fusibleFlow, CoroutineContext context, int capacity, OverflowStrategy overflow, int mask, Object marker) {
            CoroutineContext resolvedContext;
            int resolvedCapacity;
            OverflowStrategy resolvedOverflow;
            // Any non-null marker is rejected before defaults are applied.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Example: mask 6 keeps the given context but sets capacity to -3 and overflow to
            // SUSPEND; mask 0 passes all three arguments through.
            if ((mask & 1) != 0) {
                resolvedContext = EmptyCoroutineContext.INSTANCE;
            } else {
                resolvedContext = context;
            }
            if ((mask & 2) != 0) {
                resolvedCapacity = -3;
            } else {
                resolvedCapacity = capacity;
            }
            if ((mask & 4) != 0) {
                resolvedOverflow = OverflowStrategy.SUSPEND;
            } else {
                resolvedOverflow = overflow;
            }
            return fusibleFlow.fuse(resolvedContext, resolvedCapacity, resolvedOverflow);
        }
    }

    Flow fuse(CoroutineContext context, int capacity, OverflowStrategy overflow);
}
