/*
 * Holds one public static int field, assigned in the static block at class initialization.
 */
package obnotec.com.eldair;

public final class R$xml {
    public static int xml_7f160004;


    static {
        R$xml.xml_7f160004 = 2132148228;
    }
}
