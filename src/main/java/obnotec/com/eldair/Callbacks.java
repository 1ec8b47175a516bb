/*
 * Four no-argument hooks that an implementer supplies for callers to invoke.
 */
package obnotec.com.eldair;

public interface Callbacks {
    public void onFirst();

    public void onSecond();

    public void onThird();

    public void onFourth();
}
