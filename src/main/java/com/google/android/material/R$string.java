/*
 * Thirty-seven public, non-final int ids, read at run time rather than inlined. By value they rise
 * from a through z and on through A to K, though the uppercase names are declared first.
 */
package com.google.android.material;

public final class R$string {
    public static int A = 2131952140;
    public static int B = 2131952148;
    public static int C = 2131952155;
    public static int D = 2131952156;
    public static int E = 2131952157;
    public static int F = 2131952158;
    public static int G = 2131952159;
    public static int H = 2131952160;
    public static int I = 2131952161;
    public static int J = 2131952208;
    public static int K = 2131952252;
    /**
     * a is the lowest value; a to c are consecutive, as are d to g.
     */
    public static int a = 2131951747;
    public static int b = 2131951748;
    public static int c = 2131951749;
    public static int d = 2131951768;
    public static int e = 2131951769;
    public static int f = 2131951770;
    public static int g = 2131951771;
    public static int h = 2131951847;
    public static int i = 2131951915;
    public static int j = 2131951971;
    public static int k = 2131951981;
    public static int l = 2131952017;
    public static int m = 2131952018;
    public static int n = 2131952019;
    public static int o = 2131952106;
    public static int p = 2131952107;
    public static int q = 2131952108;
    /**
     * r through w are six consecutive values, 2131952117 to 2131952122.
     */
    public static int r = 2131952117;
    public static int s = 2131952118;
    public static int t = 2131952119;
    public static int u = 2131952120;
    public static int v = 2131952121;
    public static int w = 2131952122;
    public static int x = 2131952133;
    public static int y = 2131952134;
    public static int z = 2131952139;
}
