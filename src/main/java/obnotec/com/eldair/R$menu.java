/*
 * Holds six public static int fields, each assigned in the static block when the class is first
 * initialized.
 */
package obnotec.com.eldair;

public final class R$menu {
    public static int menu_7f0f0005;
    public static int menu_7f0f0006;
    public static int menu_7f0f0007;
    public static int menu_7f0f0008;
    public static int menu_7f0f0009;
    public static int menu_7f0f000b;


    static {
        // The fields are not final, so these values hold only until some other code reassigns
        // them.
        R$menu.menu_7f0f0005 = 2131689477;
        R$menu.menu_7f0f0006 = 2131689478;
        R$menu.menu_7f0f0007 = 2131689479;
        R$menu.menu_7f0f0008 = 2131689480;
        R$menu.menu_7f0f0009 = 2131689481;
        R$menu.menu_7f0f000b = 2131689483;
    }
}
