/*
 * Thirteen public, non-final int ids, read at run time rather than inlined. Values rise from a to
 * m, with g, h and i consecutive.
 */
package com.google.android.material;

public final class R$drawable {
    public static int a = 2131231145;
    public static int b = 2131231282;
    public static int c = 2131231315;
    public static int d = 2131231327;
    public static int e = 2131231364;
    public static int f = 2131231366;
    public static int g = 2131231640;
    public static int h = 2131231641;
    public static int i = 2131231642;
    public static int j = 2131231651;
    public static int k = 2131231654;
    public static int l = 2131231660;
    public static int m = 2131231677;
}
