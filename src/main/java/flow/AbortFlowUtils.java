/*
 * Rethrows an abort raised by another owner; owners are compared by identity and a matching
 * owner's abort is swallowed.
 */
package flow;

public abstract class AbortFlowUtils {
    public static final void checkAbort(AbortFlowException abortFlowException, Object owner) {
        if (abortFlowException.value != owner) {
            throw abortFlowException;
        }
    }
}
