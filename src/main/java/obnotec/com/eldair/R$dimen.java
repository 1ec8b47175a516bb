/*
 * Holds one public static int field, assigned in the static block when the class is initialized.
 */
package obnotec.com.eldair;

public final class R$dimen {
    public static int dimen_7f070190;


    static {
        R$dimen.dimen_7f070190 = 2131165584;
    }
}
