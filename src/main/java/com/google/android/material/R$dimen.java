/*
 * One hundred and eight public, non-final int ids, read at run time because they are not
 * compile-time constants. Their values rise strictly through a to z, A to Z, a0 to z0, A0 to Z0
 * and then a1 to d1. The declarations list the uppercase single letters first, interleave a, a0
 * and a1 and the like, and put A0 to Z0 last. Gaps between neighbouring values range from one up
 * to 210.
 */
package com.google.android.material;

public final class R$dimen {
    /**
     * A (2131165618) is the first value above z (2131165614), so the uppercase singles continue
     * the lowercase sequence rather than starting a new one.
     */
    public static int A = 2131165618;
    public static int B = 2131165620;
    public static int C = 2131165636;
    public static int D = 2131165671;
    public static int E = 2131165673;
    public static int F = 2131165675;
    public static int G = 2131165676;
    public static int H = 2131165882;
    public static int I = 2131166061;
    public static int J = 2131166062;
    public static int K = 2131166064;
    public static int L = 2131166069;
    public static int M = 2131166071;
    public static int N = 2131166074;
    public static int O = 2131166085;
    public static int P = 2131166095;
    public static int Q = 2131166097;
    public static int R = 2131166099;
    public static int S = 2131166100;
    public static int T = 2131166111;
    public static int U = 2131166112;
    public static int V = 2131166118;
    public static int W = 2131166127;
    public static int X = 2131166209;
    public static int Y = 2131166210;
    public static int Z = 2131166211;
    /**
     * a holds the lowest value in the class, and a through e are consecutive, 2131165346 to
     * 2131165350.
     */
    public static int a = 2131165346;
    public static int a0 = 2131166217;
    /**
     * a1 through d1 are the highest values, starting right after Z0 (2131166561), with a1 at
     * 2131166562.
     */
    public static int a1 = 2131166562;
    public static int b = 2131165347;
    public static int b0 = 2131166220;
    public static int b1 = 2131166563;
    public static int c = 2131165348;
    public static int c0 = 2131166225;
    public static int c1 = 2131166564;
    public static int d = 2131165349;
    public static int d0 = 2131166226;
    public static int d1 = 2131166569;
    public static int e = 2131165350;
    public static int e0 = 2131166227;
    public static int f = 2131165355;
    public static int f0 = 2131166228;
    public static int g = 2131165356;
    public static int g0 = 2131166229;
    public static int h = 2131165358;
    public static int h0 = 2131166230;
    public static int i = 2131165363;
    public static int i0 = 2131166231;
    public static int j = 2131165367;
    public static int j0 = 2131166232;
    public static int k = 2131165368;
    public static int k0 = 2131166233;
    public static int l = 2131165373;
    public static int l0 = 2131166234;
    public static int m = 2131165379;
    public static int m0 = 2131166239;
    public static int n = 2131165388;
    public static int n0 = 2131166240;
    public static int o = 2131165389;
    public static int o0 = 2131166383;
    public static int p = 2131165392;
    public static int p0 = 2131166384;
    public static int q = 2131165394;
    public static int q0 = 2131166386;
    public static int r = 2131165395;
    public static int r0 = 2131166391;
    /**
     * s opens a run of seven consecutive values, s through y, after a jump of 210 from r.
     */
    public static int s = 2131165605;
    public static int s0 = 2131166392;
    public static int t = 2131165606;
    public static int t0 = 2131166424;
    public static int u = 2131165607;
    public static int u0 = 2131166425;
    public static int v = 2131165608;
    public static int v0 = 2131166427;
    public static int w = 2131165609;
    public static int w0 = 2131166431;
    public static int x = 2131165610;
    public static int x0 = 2131166432;
    public static int y = 2131165611;
    public static int y0 = 2131166433;
    public static int z = 2131165614;
    public static int z0 = 2131166445;
    /**
     * A0 to D0 follow z0 directly (2131166446 to 2131166449), so the block declared last sits
     * between z0 and a1 in value order.
     */
    public static int A0 = 2131166446;
    public static int B0 = 2131166447;
    public static int C0 = 2131166448;
    public static int D0 = 2131166449;
    public static int E0 = 2131166470;
    public static int F0 = 2131166472;
    public static int G0 = 2131166490;
    public static int H0 = 2131166501;
    public static int I0 = 2131166502;
    public static int J0 = 2131166503;
    public static int K0 = 2131166514;
    public static int L0 = 2131166516;
    public static int M0 = 2131166521;
    public static int N0 = 2131166526;
    public static int O0 = 2131166532;
    public static int P0 = 2131166535;
    public static int Q0 = 2131166537;
    /**
     * R0 through W0 are six consecutive values, 2131166541 to 2131166546.
     */
    public static int R0 = 2131166541;
    public static int S0 = 2131166542;
    public static int T0 = 2131166543;
    public static int U0 = 2131166544;
    public static int V0 = 2131166545;
    public static int W0 = 2131166546;
    public static int X0 = 2131166548;
    public static int Y0 = 2131166554;
    public static int Z0 = 2131166561;
}
