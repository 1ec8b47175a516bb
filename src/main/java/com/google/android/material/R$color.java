/*
 * Fifteen public, non-final int ids, read at run time. Values rise from a to o, with b to e and f
 * to j each consecutive, and a jump of 823 between e and f.
 */
package com.google.android.material;

public final class R$color {
    public static int a = 2131099823;
    public static int b = 2131099827;
    public static int c = 2131099828;
    public static int d = 2131099829;
    public static int e = 2131099830;
    public static int f = 2131100653;
    public static int g = 2131100654;
    public static int h = 2131100655;
    public static int i = 2131100656;
    public static int j = 2131100657;
    public static int k = 2131100662;
    public static int l = 2131100781;
    public static int m = 2131100808;
    public static int n = 2131100809;
    public static int o = 2131100812;
}
