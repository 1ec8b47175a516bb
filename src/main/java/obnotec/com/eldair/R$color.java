/*
 * Holds eleven public static int fields that are not final. color_7f060062 is set in its
 * declaration and the other ten in the static block, so all hold their values once the class is
 * initialized.
 */
package obnotec.com.eldair;

public final class R$color {
    public static int color_7f060062 = 2131099746;
    public static int color_7f060065;
    public static int color_7f060066;
    public static int color_7f06006c;
    public static int color_7f06006f;
    public static int color_7f060075;
    public static int color_7f060076;
    public static int color_7f06007b;
    public static int color_7f060434;
    public static int color_7f0604ba;
    public static int color_7f0604bb;


    static {
        // Runs once when the class is first initialized, before any field is read, so no caller
        // sees the default zero; since the fields are not final, other code may still reassign
        // them.
        R$color.color_7f060065 = 2131099749;
	    R$color.color_7f060066 = 2131099750;
	    R$color.color_7f06006c = 2131099756;
	    R$color.color_7f06006f = 2131099759;
	    R$color.color_7f060075 = 2131099765;
	    R$color.color_7f060076 = 2131099766;
	    R$color.color_7f06007b = 2131099771;
	    R$color.color_7f060434 = 2131100724;
	    R$color.color_7f0604ba = 2131100858;
	    R$color.color_7f0604bb = 2131100859;
    }
}
