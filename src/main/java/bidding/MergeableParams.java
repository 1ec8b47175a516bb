/*
 * Base for parameter sets where request-level values are folded into global ones.
 */
package bidding;

import androidx.annotation.Nullable;

public abstract class MergeableParams {

    public abstract void merge(MergeableParams params);

    /**
     * A null global yields the request params as they are; otherwise merge is called on the global
     * object with the request params, and that same global object is returned.
     */
    public static <T extends MergeableParams> T resolveParams(@Nullable T globalParams, @Nullable T requestParams) {
        if (globalParams == null) {
            return requestParams;
        }
        if (requestParams != null) {
            globalParams.merge(requestParams);
        }
        return globalParams;
    }
}
