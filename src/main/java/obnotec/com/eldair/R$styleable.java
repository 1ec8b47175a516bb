/*
 * Holds one public static int array of two values, created in the static block at class
 * initialization.
 */
package obnotec.com.eldair;

public final class R$styleable {
    public static int[] styleable_7f040294;


    static {
        R$styleable.styleable_7f040294 = new int[]{2130969236, 2130969237};
    }
}
