/*
 * Checks MergeableParams.resolveParams. With both sets given, the request set is merged into the
 * global one and the global one is returned. A null request leaves the global set as it was, a
 * null global set returns the request set, and two nulls give null.
 */
package bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MergeableParamsTest {

    static class Params extends MergeableParams {
        String merged = "";

        @Override
        public void merge(MergeableParams params) {
            // Records each merge, so one merge of "r" leaves "r;".
            merged += ((Params) params).merged + ";";
        }
    }

    @Test
    public void requestParamsMergeIntoGlobalOnes() {
        Params global = new Params();
        Params request = new Params();
        request.merged = "r";
        assertSame(global, MergeableParams.resolveParams(global, request));
        assertEquals("r;", global.merged);
        assertSame(global, MergeableParams.resolveParams(global, null));
        assertEquals("r;", global.merged);
        assertSame(request, MergeableParams.resolveParams(null, request));
        assertNull(MergeableParams.resolveParams(null, null));
    }
}
