/*
 * Receives an operation's result object and, separately, a notice that the operation finished.
 */
package obnotec.com.eldair;

public interface Callback {
    void onResult(Object result);
    void onFinished();
}
