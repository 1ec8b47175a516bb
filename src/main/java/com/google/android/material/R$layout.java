/*
 * Thirty-five public, non-final int ids, read at run time because they are not compile-time
 * constants. By value they rise from a to z and then from A to I, even though the uppercase names
 * are declared first.
 */
package com.google.android.material;

public final class R$layout {
    /**
     * A to E are five consecutive values, 2131558887 to 2131558891.
     */
    public static int A = 2131558887;
    public static int B = 2131558888;
    public static int C = 2131558889;
    public static int D = 2131558890;
    public static int E = 2131558891;
    public static int F = 2131558893;
    public static int G = 2131558894;
    public static int H = 2131558902;
    public static int I = 2131558903;
    /**
     * a is the lowest value; b to e and f to m are consecutive runs, with 2131558677 absent
     * between them.
     */
    public static int a = 2131558671;
    public static int b = 2131558673;
    public static int c = 2131558674;
    public static int d = 2131558675;
    public static int e = 2131558676;
    public static int f = 2131558678;
    public static int g = 2131558679;
    public static int h = 2131558680;
    public static int i = 2131558681;
    public static int j = 2131558682;
    public static int k = 2131558683;
    public static int l = 2131558684;
    public static int m = 2131558685;
    /**
     * n sits 66 above m, and n and o are consecutive.
     */
    public static int n = 2131558751;
    public static int o = 2131558752;
    public static int p = 2131558764;
    public static int q = 2131558765;
    public static int r = 2131558766;
    public static int s = 2131558768;
    public static int t = 2131558769;
    public static int u = 2131558770;
    public static int v = 2131558878;
    public static int w = 2131558879;
    public static int x = 2131558880;
    public static int y = 2131558882;
    public static int z = 2131558884;
}
