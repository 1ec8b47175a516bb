/*
 * Seventy-three public, non-final int ids, read at run time rather than inlined. Their values rise
 * through a to z, then A to Z, then a0 to u0. The declarations place the uppercase singles first
 * and interleave the lowercase single-letter and 0-suffixed names.
 */
package com.google.android.material;

public final class R$id {
    public static int A = 2131363007;
    public static int B = 2131363008;
    public static int C = 2131363009;
    public static int D = 2131363010;
    public static int E = 2131363014;
    public static int F = 2131363016;
    public static int G = 2131363020;
    /**
     * H through O are eight consecutive values, 2131363050 to 2131363057.
     */
    public static int H = 2131363050;
    public static int I = 2131363051;
    public static int J = 2131363052;
    public static int K = 2131363053;
    public static int L = 2131363054;
    public static int M = 2131363055;
    public static int N = 2131363056;
    public static int O = 2131363057;
    public static int P = 2131363060;
    /**
     * Q through Z run without a break into a0 through g0, giving seventeen consecutive values from
     * 2131363088 to 2131363104.
     */
    public static int Q = 2131363088;
    public static int R = 2131363089;
    public static int S = 2131363090;
    public static int T = 2131363091;
    public static int U = 2131363092;
    public static int V = 2131363093;
    public static int W = 2131363094;
    public static int X = 2131363095;
    public static int Y = 2131363096;
    public static int Z = 2131363097;
    /**
     * a is the smallest value here, and z (2131363004) sits just below A (2131363007).
     */
    public static int a = 2131362099;
    public static int a0 = 2131363098;
    public static int b = 2131362121;
    public static int b0 = 2131363099;
    public static int c = 2131362124;
    public static int c0 = 2131363100;
    public static int d = 2131362145;
    public static int d0 = 2131363101;
    public static int e = 2131362184;
    public static int e0 = 2131363102;
    public static int f = 2131362185;
    public static int f0 = 2131363103;
    public static int g = 2131362335;
    public static int g0 = 2131363104;
    public static int h = 2131362461;
    public static int h0 = 2131363199;
    /**
     * i, j and k are consecutive, 2131362758 to 2131362760.
     */
    public static int i = 2131362758;
    public static int i0 = 2131363232;
    public static int j = 2131362759;
    public static int j0 = 2131363267;
    public static int k = 2131362760;
    public static int k0 = 2131363268;
    public static int l = 2131362763;
    public static int l0 = 2131363375;
    public static int m = 2131362765;
    public static int m0 = 2131363376;
    public static int n = 2131362766;
    public static int n0 = 2131363378;
    public static int o = 2131362768;
    public static int o0 = 2131363379;
    public static int p = 2131362775;
    public static int p0 = 2131363380;
    public static int q = 2131362983;
    public static int q0 = 2131363381;
    public static int r = 2131362985;
    public static int r0 = 2131363382;
    public static int s = 2131362986;
    public static int s0 = 2131363383;
    public static int t = 2131362987;
    public static int t0 = 2131363432;
    public static int u = 2131362988;
    public static int u0 = 2131363453;
    public static int v = 2131363000;
    public static int w = 2131363001;
    public static int x = 2131363002;
    public static int y = 2131363003;
    public static int z = 2131363004;
}
