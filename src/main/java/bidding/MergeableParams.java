package bidding;

import androidx.annotation.Nullable;

public abstract class MergeableParams {

    public abstract void merge(MergeableParams params);

    /**
     * Merges the second params into the first and returns the first, which is mutated. When the
     * first is null the second is returned unchanged; both null gives null.
     */
    public static <T extends MergeableParams> T resolveParams(@Nullable T globalParams, @Nullable T ledParams) {
        if (globalParams == null) {
            return ledParams;
        }
        if (ledParams != null) {
            globalParams.merge(ledParams);
        }
        return globalParams;
    }
}
