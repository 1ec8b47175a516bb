/*
 * Holds thirteen public static int fields that are not final, each given its value in the static
 * block below rather than in its declaration.
 */
package obnotec.com.eldair;

public final class R$drawable {
    public static int drawable_7f08016f;
    public static int drawable_7f080173;
    public static int drawable_7f080179;
    public static int drawable_7f080193;
    public static int drawable_7f080197;
    public static int drawable_7f080234;
    public static int drawable_7f080235;
    public static int drawable_7f080236;
    public static int drawable_7f080274;
    public static int drawable_7f080276;
    public static int drawable_7f0803c8;
    public static int drawable_7f0803f1;
    public static int drawable_7f0803f3;


    static {
        // Runs once at class initialization, so every field holds its value before first use;
        // other code can still overwrite it.
        R$drawable.drawable_7f08016f = 2131231087;
        R$drawable.drawable_7f080173 = 2131231091;
        R$drawable.drawable_7f080179 = 2131231097;
        R$drawable.drawable_7f080193 = 2131231123;
        R$drawable.drawable_7f080197 = 2131231127;
        R$drawable.drawable_7f080234 = 2131231284;
        R$drawable.drawable_7f080235 = 2131231285;
        R$drawable.drawable_7f080236 = 2131231286;
        R$drawable.drawable_7f080274 = 2131231348;
        R$drawable.drawable_7f080276 = 2131231350;
        R$drawable.drawable_7f0803c8 = 2131231688;
        R$drawable.drawable_7f0803f1 = 2131231729;
        R$drawable.drawable_7f0803f3 = 2131231731;
    }
}
