/*
 * Holds one public static int field, assigned in the static block at class initialization.
 */
package obnotec.com.eldair;

public final class R$raw {
    public static int raw_7f120003;


    static {
        R$raw.raw_7f120003 = 2131886083;
    }
}
