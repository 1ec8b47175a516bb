package intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class Suspension {
    /**
     * The value a suspending call returns when it has suspended.
     */
    public static Object getMarker() {
        // Compare results with this by identity, since it is one shared object.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
