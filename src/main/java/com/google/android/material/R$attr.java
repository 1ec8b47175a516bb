/*
 * Sixty-three public, static, non-final int ids, so code elsewhere reads each value at run time
 * rather than a copy fixed at compile time. By value they rise strictly from a through z, then A
 * through Z, then a0 through k0, although the declarations interleave those groups. Several values
 * are repeated literally inside R$styleable's arrays, so the two files hold separate copies of the
 * same numbers.
 */
package com.google.android.material;

public final class R$attr {
    /**
     * A is the lowest uppercase value, just above z, and is also the twelfth entry of
     * R$styleable.K9.
     */
    public static int A = 2130969563;
    public static int B = 2130969594;
    public static int C = 2130969597;
    public static int D = 2130969598;
    public static int E = 2130969600;
    public static int F = 2130969601;
    public static int G = 2130969602;
    public static int H = 2130969603;
    public static int I = 2130969604;
    public static int J = 2130969608;
    public static int K = 2130969609;
    public static int L = 2130969610;
    public static int M = 2130969612;
    public static int N = 2130969613;
    public static int O = 2130969616;
    public static int P = 2130969632;
    public static int Q = 2130969649;
    public static int R = 2130969653;
    /**
     * S and T together are exactly R$styleable.d6, and they appear side by side in other arrays
     * there, such as A0, D0 and e1.
     */
    public static int S = 2130969787;
    public static int T = 2130969798;
    /**
     * U, V and W are consecutive and make up R$styleable.za in that order.
     */
    public static int U = 2130969866;
    public static int V = 2130969867;
    public static int W = 2130969868;
    /**
     * X through Z continue without a break into a0 through e0; X, Y, c0 and d0 make up
     * R$styleable.k.
     */
    public static int X = 2130969892;
    public static int Y = 2130969893;
    public static int Z = 2130969894;
    public static int a = 2130968646;
    /**
     * a0 and b0 together make up R$styleable.T5.
     */
    public static int a0 = 2130969895;
    public static int b = 2130968682;
    public static int b0 = 2130969896;
    public static int c = 2130968743;
    public static int c0 = 2130969897;
    public static int d = 2130968833;
    public static int d0 = 2130969898;
    public static int e = 2130968837;
    public static int e0 = 2130969899;
    public static int f = 2130968885;
    public static int f0 = 2130969987;
    public static int g = 2130968900;
    public static int g0 = 2130970014;
    public static int h = 2130968902;
    public static int h0 = 2130970029;
    public static int i = 2130968916;
    public static int i0 = 2130970048;
    public static int j = 2130968923;
    public static int j0 = 2130970115;
    public static int k = 2130968925;
    /**
     * k0 holds the highest value and is R$styleable.La's only entry.
     */
    public static int k0 = 2130970189;
    public static int l = 2130968993;
    public static int m = 2130969097;
    public static int n = 2130969098;
    public static int o = 2130969099;
    public static int p = 2130969194;
    public static int q = 2130969324;
    public static int r = 2130969325;
    public static int s = 2130969453;
    public static int t = 2130969489;
    public static int u = 2130969490;
    public static int v = 2130969504;
    public static int w = 2130969512;
    public static int x = 2130969515;
    public static int y = 2130969525;
    public static int z = 2130969532;
}
