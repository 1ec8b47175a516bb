/*
 * Four consecutive non-final int ids, a to d, read at run time rather than inlined.
 */
package com.google.android.material;

public final class R$anim {
    public static int a = 2130772001;
    public static int b = 2130772002;
    public static int c = 2130772003;
    public static int d = 2130772004;
}
