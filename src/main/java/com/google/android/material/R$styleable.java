/*
 * Holds strictly ascending int[] arrays of ids, plus small int fields. Order every name by its
 * last character (letter only, then 0 to 9, then a to d) and then by first letter, a to z followed
 * by A to Z. In that order, any int field holds a value below the length of the nearest array
 * before it, so most arrays are followed by fields counting 0, 1, 2 and upward. Several array
 * entries repeat R$attr values literally, so editing one file leaves the other unchanged. Every
 * member is public, static and non-final, so the values in force at run time are the ones read.
 */
package com.google.android.material;

public final class R$styleable {
    /**
     * A here is 10, unrelated to R$attr.A, because each class gives these short names its own
     * numbers. A falls in the run of 0 to 27 that follows array p.
     */
    public static int A = 10;
    public static int A1 = 22;
    public static int A2 = 11;
    public static int A3 = 12;
    public static int A4 = 7;
    public static int A5 = 2;
    public static int A6 = 2;
    public static int A7 = 5;
    public static int A9 = 5;
    public static int Ab = 5;
    public static int Ac = 57;
    public static int B = 11;
    /**
     * Declared without an initializer, so Java sets it to 0, like every other field here that
     * shows no value.
     */
    public static int B0;
    public static int B1 = 23;
    public static int B2 = 12;
    public static int B3 = 15;
    public static int B4 = 8;
    public static int B5 = 3;
    public static int B7 = 6;
    public static int B8;
    public static int B9 = 6;
    public static int Ba;
    public static int Bb = 6;
    public static int Bc = 58;
    public static int C = 12;
    public static int C0 = 2;
    public static int C1 = 24;
    public static int C2 = 13;
    public static int C3 = 16;
    public static int C4 = 9;
    public static int C5 = 4;
    public static int C7 = 7;
    public static int C9 = 9;
    public static int Ca = 1;
    public static int Cb = 7;
    public static int Cc = 59;
    public static int D = 13;
    public static int D1 = 25;
    public static int D2 = 14;
    public static int D4 = 10;
    public static int D5 = 5;
    public static int D6;
    public static int D7 = 8;
    public static int D8;
    public static int D9 = 10;
    public static int Da = 2;
    public static int Db = 8;
    public static int Dc = 60;
    public static int E = 14;
    public static int E0;
    public static int E1 = 26;
    public static int E2 = 15;
    public static int E3;
    public static int E4 = 11;
    public static int E5 = 6;
    public static int E6 = 1;
    public static int E7 = 9;
    public static int Ea = 3;
    public static int Eb = 9;
    public static int Ec = 61;
    public static int F = 15;
    public static int F0 = 1;
    public static int F1 = 27;
    public static int F2 = 16;
    public static int F4 = 12;
    public static int F5 = 7;
    public static int F6 = 2;
    public static int F7 = 10;
    public static int F8;
    public static int F9 = 2;
    public static int Fa = 4;
    public static int Fb = 10;
    public static int Fc = 62;
    public static int G = 16;
    public static int G0 = 2;
    public static int G1 = 28;
    public static int G2 = 17;
    public static int G3;
    public static int G4 = 13;
    /**
     * G5 is 11 after F5's 7, which skips 8 to 10 in the run after x5.
     */
    public static int G5 = 11;
    public static int G6 = 3;
    public static int G7 = 11;
    public static int G8 = 1;
    public static int G9 = 3;
    public static int Ga = 5;
    public static int Gb = 11;
    /**
     * Gc is 65 after Fc's 62, so 63 and 64 are the only values from 0 to 74 that no field in the
     * vb-to-Pc run holds.
     */
    public static int Gc = 65;
    public static int H = 17;
    public static int H0 = 3;
    public static int H1 = 29;
    public static int H2 = 18;
    public static int H3 = 1;
    public static int H4 = 14;
    public static int H5 = 12;
    public static int H6 = 4;
    public static int H7 = 12;
    public static int H8 = 2;
    public static int H9 = 4;
    public static int Ha = 6;
    public static int Hb = 12;
    public static int Hc = 66;
    public static int I = 18;
    public static int I0 = 4;
    public static int I1 = 30;
    public static int I2 = 19;
    public static int I3 = 2;
    public static int I4 = 15;
    public static int I7 = 13;
    public static int I8 = 3;
    public static int I9 = 5;
    public static int Ia = 7;
    public static int Ib = 13;
    public static int Ic = 67;
    public static int J = 19;
    public static int J0 = 5;
    public static int J1 = 31;
    public static int J2 = 20;
    public static int J3 = 3;
    public static int J4 = 16;
    public static int J5;
    public static int J6;
    public static int J7 = 14;
    public static int J8 = 4;
    public static int J9 = 6;
    public static int Ja = 8;
    public static int Jb = 14;
    public static int Jc = 68;
    public static int K = 20;
    public static int K0 = 6;
    public static int K1 = 32;
    public static int K2 = 21;
    public static int K3 = 4;
    public static int K4 = 17;
    public static int K5 = 1;
    public static int K6 = 1;
    public static int K7 = 17;
    public static int K8 = 5;
    public static int Ka = 9;
    public static int Kb = 15;
    public static int Kc = 69;
    public static int L = 21;
    public static int L0 = 7;
    public static int L1 = 33;
    public static int L2 = 22;
    public static int L4 = 18;
    public static int L5 = 2;
    public static int L6 = 2;
    public static int L8 = 6;
    public static int L9;
    public static int Lb = 16;
    public static int Lc = 70;
    public static int M = 22;
    public static int M0 = 8;
    public static int M1 = 34;
    public static int M2 = 23;
    public static int M3;
    public static int M4 = 19;
    public static int M5 = 3;
    public static int M6 = 3;
    public static int M7 = 1;
    public static int M8 = 7;
    /**
     * M9 holds 2 while L9 holds 0, so 1 is the only value from 0 to 40 with no field in the run
     * after K9.
     */
    public static int M9 = 2;
    public static int Ma;
    public static int Mb = 17;
    public static int Mc = 71;
    public static int N = 23;
    public static int N0 = 9;
    public static int N1 = 35;
    public static int N2 = 24;
    public static int N3 = 1;
    /**
     * N4 is 21 after M4's 19, so 20 is the one value in the run after s4 with no field.
     */
    public static int N4 = 21;
    public static int N5 = 4;
    public static int N6 = 4;
    public static int N7 = 2;
    public static int N8 = 8;
    public static int N9 = 3;
    public static int Nb = 18;
    public static int Nc = 72;
    public static int O = 24;
    public static int O0 = 10;
    public static int O1 = 36;
    public static int O2 = 25;
    public static int O4 = 22;
    public static int O5 = 6;
    public static int O6 = 5;
    public static int O7 = 3;
    public static int O8 = 9;
    public static int O9 = 4;
    public static int Oa;
    public static int Ob = 19;
    public static int Oc = 73;
    public static int P = 25;
    public static int P0 = 11;
    public static int P1 = 37;
    public static int P2 = 26;
    public static int P3;
    public static int P4 = 23;
    public static int P5 = 7;
    public static int P6 = 6;
    public static int P7 = 4;
    public static int P8 = 10;
    public static int P9 = 5;
    public static int Pb = 20;
    /**
     * At 74, the largest int value in this class, Pc is one less than ub's 75 entries.
     */
    public static int Pc = 74;
    public static int Q = 26;
    public static int Q0 = 12;
    /**
     * Q1 is 39 after P1's 37; this is one of the two gaps in the run after e1.
     */
    public static int Q1 = 39;
    public static int Q2 = 27;
    public static int Q3 = 1;
    public static int Q5 = 8;
    public static int Q6 = 7;
    public static int Q7 = 5;
    public static int Q8 = 11;
    public static int Q9 = 6;
    public static int Qb = 21;
    public static int R = 27;
    public static int R0 = 13;
    public static int R1 = 40;
    public static int R2 = 28;
    public static int R3 = 2;
    public static int R4;
    public static int R5 = 9;
    public static int R6 = 8;
    public static int R7 = 6;
    public static int R8 = 12;
    public static int R9 = 7;
    public static int Ra;
    public static int Rb = 22;
    public static int Rc;
    public static int S0 = 14;
    public static int S1 = 41;
    public static int S2 = 29;
    public static int S4 = 1;
    public static int S5 = 10;
    public static int S6 = 9;
    public static int S7 = 7;
    public static int S8 = 13;
    public static int S9 = 8;
    public static int Sa = 1;
    public static int Sb = 23;
    public static int Sc = 1;
    public static int T = 1;
    public static int T0 = 15;
    public static int T2 = 30;
    public static int T3 = 4;
    public static int T4 = 2;
    public static int T6 = 10;
    public static int T7 = 8;
    public static int T8 = 14;
    public static int T9 = 9;
    public static int Ta = 2;
    public static int Tb = 24;
    public static int Tc = 2;
    public static int U = 2;
    public static int U0 = 16;
    public static int U1;
    public static int U2 = 31;
    public static int U3 = 5;
    public static int U4 = 3;
    public static int U6 = 11;
    public static int U7 = 9;
    public static int U8 = 15;
    public static int U9 = 10;
    public static int Ua = 3;
    public static int Ub = 25;
    public static int V = 3;
    public static int V0 = 17;
    public static int V1 = 1;
    public static int V2 = 32;
    public static int V3 = 6;
    public static int V4 = 4;
    public static int V5;
    public static int V7 = 10;
    public static int V8 = 16;
    public static int V9 = 11;
    public static int Va = 4;
    public static int Vb = 26;
    public static int Vc;
    public static int W = 4;
    public static int W0 = 18;
    public static int W1 = 2;
    public static int W4 = 5;
    public static int W5 = 1;
    public static int W6;
    public static int W7 = 11;
    public static int W9 = 12;
    public static int Wa = 5;
    public static int Wb = 27;
    public static int Wc = 1;
    public static int X = 5;
    public static int X0 = 19;
    public static int X1 = 3;
    public static int X2;
    public static int X3;
    public static int X5 = 2;
    public static int X6 = 1;
    public static int X7 = 12;
    public static int X8;
    public static int X9 = 13;
    public static int Xa = 6;
    public static int Xb = 28;
    public static int Xc = 2;
    public static int Y = 6;
    public static int Y0 = 20;
    public static int Y1 = 4;
    public static int Y2 = 1;
    public static int Y3 = 1;
    public static int Y4;
    public static int Y5 = 3;
    public static int Y6 = 2;
    public static int Y7 = 13;
    public static int Y8 = 3;
    public static int Y9 = 14;
    public static int Ya = 7;
    public static int Yb = 29;
    public static int Yc = 3;
    public static int Z = 7;
    public static int Z0 = 21;
    public static int Z1 = 5;
    public static int Z3 = 2;
    public static int Z4 = 2;
    public static int Z5 = 4;
    public static int Z6 = 3;
    public static int Z7 = 14;
    public static int Z8 = 4;
    public static int Z9 = 15;
    public static int Za = 8;
    public static int Zb = 30;
    public static int Zc = 4;
    public static int a0 = 8;
    /**
     * a1 and b1 (22 and 24) close the run that began at E0 after array D0.
     */
    public static int a1 = 22;
    public static int a2 = 6;
    public static int a3;
    public static int a4 = 3;
    public static int a5 = 4;
    public static int a7 = 4;
    /**
     * a8 to u8 continue the count that M7 to Z7 started after array L7.
     */
    public static int a8 = 15;
    /**
     * a9 to i9 extend the sparse run that follows W8, which starts with X8, Y8 and Z8.
     */
    public static int a9 = 7;
    /**
     * aa (16) carries on from Z9's 15, so the count after K9 runs on to ya's 40.
     */
    public static int aa = 16;
    /**
     * ab (9) carries on from Za's 8, and the count after Qa ends at rb's 26.
     */
    public static int ab = 9;
    /**
     * ac (31) carries on from Zb's 30 in the run after ub.
     */
    public static int ac = 31;
    /**
     * ad to dd (5 to 8) carry on from Zc's 4, finishing the run after Uc.
     */
    public static int ad = 5;
    public static int b;
    public static int b0 = 9;
    public static int b1 = 24;
    public static int b3 = 1;
    public static int b4 = 4;
    public static int b5 = 7;
    public static int b6;
    public static int b7 = 5;
    public static int b8 = 16;
    public static int b9 = 8;
    public static int ba = 17;
    public static int bb = 10;
    public static int bc = 32;
    public static int bd = 6;
    public static int c = 1;
    public static int c0 = 10;
    public static int c2;
    public static int c3 = 2;
    public static int c6 = 1;
    public static int c7 = 6;
    public static int c8 = 17;
    public static int c9 = 9;
    public static int ca = 18;
    public static int cb = 11;
    public static int cc = 33;
    public static int cd = 7;
    public static int d = 2;
    public static int d0 = 11;
    public static int d1;
    public static int d2 = 1;
    public static int d4;
    public static int d5 = 1;
    public static int d7 = 7;
    public static int d8 = 18;
    public static int d9 = 10;
    public static int da = 19;
    public static int db = 12;
    public static int dc = 34;
    public static int dd = 8;
    public static int e = 3;
    public static int e0 = 12;
    public static int e2 = 2;
    public static int e3;
    public static int e4 = 1;
    public static int e5 = 2;
    public static int e6;
    public static int e7 = 8;
    public static int e8 = 19;
    public static int e9 = 11;
    public static int ea = 20;
    public static int eb = 13;
    public static int ec = 35;
    public static int f = 4;
    public static int f0 = 13;
    public static int f1;
    public static int f2 = 3;
    public static int f3 = 2;
    public static int f4 = 2;
    public static int f5 = 3;
    public static int f6 = 1;
    public static int f7 = 9;
    public static int f8 = 20;
    public static int f9 = 16;
    public static int fa = 21;
    public static int fb = 14;
    public static int fc = 36;
    public static int g = 5;
    public static int g0 = 14;
    public static int g1 = 1;
    public static int g2 = 4;
    public static int g3 = 3;
    public static int g4 = 3;
    public static int g5 = 4;
    public static int g7 = 10;
    public static int g8 = 21;
    public static int g9 = 17;
    public static int ga = 22;
    public static int gb = 15;
    public static int gc = 37;
    public static int h = 6;
    public static int h0 = 15;
    public static int h1 = 3;
    public static int h3 = 4;
    public static int h4 = 4;
    public static int h5 = 5;
    public static int h6;
    public static int h7 = 11;
    public static int h8 = 22;
    public static int h9 = 24;
    public static int ha = 23;
    public static int hb = 16;
    public static int hc = 38;
    public static int i = 7;
    public static int i1 = 4;
    public static int i2;
    public static int i3 = 5;
    public static int i5 = 7;
    public static int i6 = 1;
    public static int i7 = 12;
    public static int i8 = 23;
    public static int i9 = 27;
    public static int ia = 24;
    public static int ib = 17;
    public static int ic = 39;
    public static int j = 8;
    public static int j0;
    public static int j1 = 5;
    public static int j2 = 1;
    public static int j3 = 6;
    public static int j5 = 8;
    public static int j7 = 13;
    public static int j8 = 24;
    public static int ja = 25;
    public static int jb = 18;
    public static int jc = 40;
    public static int k0 = 1;
    public static int k1 = 6;
    public static int k5 = 9;
    public static int k6;
    public static int k7 = 14;
    public static int k8 = 25;
    public static int k9;
    public static int ka = 26;
    public static int kb = 19;
    public static int kc = 41;
    public static int l0 = 2;
    public static int l1 = 7;
    public static int l2;
    public static int l3;
    public static int l4;
    public static int l5 = 10;
    public static int l6 = 1;
    public static int l7 = 15;
    public static int l8 = 26;
    public static int l9 = 1;
    public static int la = 27;
    public static int lb = 20;
    public static int lc = 42;
    public static int m;
    public static int m0 = 3;
    public static int m1 = 8;
    public static int m2 = 1;
    public static int m3 = 1;
    public static int m4 = 1;
    public static int m6 = 2;
    public static int m7 = 16;
    public static int m8 = 27;
    public static int m9 = 2;
    public static int ma = 28;
    public static int mb = 21;
    public static int mc = 43;
    public static int n = 1;
    public static int n0 = 4;
    public static int n1 = 9;
    public static int n2 = 2;
    public static int n4 = 2;
    public static int n5;
    public static int n6 = 3;
    public static int n7 = 17;
    public static int n8 = 28;
    public static int n9 = 3;
    public static int na = 29;
    public static int nb = 22;
    public static int nc = 44;
    public static int o = 2;
    public static int o0 = 5;
    public static int o1 = 10;
    public static int o3;
    public static int o4 = 3;
    public static int o5 = 1;
    public static int o6 = 4;
    public static int o7 = 18;
    public static int o8 = 29;
    public static int o9 = 4;
    public static int oa = 30;
    public static int ob = 23;
    public static int oc = 45;
    public static int p0 = 6;
    public static int p1 = 11;
    public static int p2;
    public static int p3 = 1;
    public static int p4 = 4;
    public static int p5 = 2;
    public static int p6 = 5;
    public static int p7 = 19;
    /**
     * p8 is 32 after o8's 29, which leaves 30 and 31 unheld in the run after L7.
     */
    public static int p8 = 32;
    public static int p9 = 5;
    public static int pa = 31;
    public static int pb = 24;
    public static int pc = 46;
    public static int q;
    public static int q0 = 7;
    public static int q1 = 12;
    public static int q2 = 1;
    public static int q3 = 2;
    public static int q4 = 5;
    public static int q5 = 3;
    public static int q6 = 6;
    public static int q7 = 20;
    public static int q8 = 33;
    public static int q9 = 6;
    public static int qa = 32;
    public static int qb = 25;
    public static int qc = 47;
    public static int r = 1;
    public static int r0 = 8;
    public static int r1 = 13;
    public static int r2 = 2;
    public static int r3 = 3;
    public static int r4 = 6;
    public static int r5 = 4;
    public static int r7 = 21;
    public static int r8 = 34;
    public static int r9 = 7;
    public static int ra = 33;
    public static int rb = 26;
    public static int rc = 48;
    public static int s = 2;
    public static int s0 = 9;
    public static int s1 = 14;
    public static int s2 = 3;
    public static int s3 = 4;
    public static int s5 = 5;
    public static int s6;
    public static int s7 = 22;
    public static int s8 = 35;
    public static int s9 = 8;
    public static int sa = 34;
    public static int sc = 49;
    public static int t = 3;
    public static int t0 = 10;
    public static int t1 = 15;
    public static int t2 = 4;
    public static int t3 = 5;
    public static int t4;
    public static int t5 = 6;
    public static int t6 = 1;
    public static int t7 = 23;
    public static int t8 = 36;
    public static int t9 = 9;
    public static int ta = 35;
    public static int tb;
    public static int tc = 50;
    public static int u = 4;
    public static int u0 = 11;
    public static int u1 = 16;
    public static int u2 = 5;
    public static int u3 = 6;
    public static int u4 = 1;
    public static int u5 = 7;
    public static int u6 = 2;
    public static int u8 = 37;
    public static int ua = 36;
    public static int uc = 51;
    public static int v = 5;
    public static int v0 = 12;
    public static int v1 = 17;
    public static int v2 = 6;
    public static int v3 = 7;
    public static int v4 = 2;
    public static int v5 = 8;
    public static int v6 = 3;
    public static int v7;
    public static int v9;
    public static int va = 37;
    public static int vb;
    public static int vc = 52;
    public static int w = 6;
    public static int w0 = 13;
    public static int w1 = 18;
    public static int w2 = 7;
    public static int w3 = 8;
    public static int w4 = 3;
    public static int w5 = 9;
    public static int w6 = 4;
    public static int w7 = 1;
    public static int w8;
    public static int w9 = 1;
    public static int wa = 38;
    public static int wb = 1;
    public static int wc = 53;
    public static int x = 7;
    public static int x0 = 14;
    public static int x1 = 19;
    public static int x2 = 8;
    public static int x3 = 9;
    public static int x4 = 4;
    public static int x7 = 2;
    public static int x9 = 2;
    public static int xa = 39;
    public static int xb = 2;
    public static int xc = 54;
    public static int y = 8;
    public static int y0 = 15;
    public static int y1 = 20;
    public static int y2 = 9;
    public static int y3 = 10;
    public static int y4 = 5;
    public static int y5;
    public static int y6;
    public static int y7 = 3;
    public static int y8;
    public static int y9 = 3;
    public static int ya = 40;
    public static int yb = 3;
    public static int yc = 55;
    public static int z = 9;
    public static int z0 = 16;
    public static int z1 = 21;
    public static int z2 = 10;
    public static int z3 = 11;
    public static int z4 = 6;
    public static int z5 = 1;
    public static int z6 = 1;
    public static int z7 = 4;
    public static int z8 = 1;
    public static int z9 = 4;
    public static int zb = 4;
    public static int zc = 56;
    /**
     * Nine ids. Like every array here it is strictly ascending, so any value below 2130968000
     * comes before the larger ones. In name order, b (0 by default) through j (8) follow it.
     */
    public static int[] a = {16842964, 16843919, 16844096, 2130969096, 2130969131, 2130969447, 2130969448, 2130969449,
            2130969901};
    /**
     * Exactly R$attr's X, Y, c0 and d0 in that order; no int field comes between this array and l.
     */
    public static int[] k = {2130969892, 2130969893, 2130969897, 2130969898};
    /**
     * Three ids, followed by m, n and o holding 0, 1 and 2.
     */
    public static int[] l = {2130969443, 2130969444, 2130969445};
    /**
     * Twenty-eight ids; q through z and then A through R hold 0 to 27 in unbroken order.
     */
    public static int[] p = {2130968653, 2130968666, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680,
            2130968681, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130969281, 2130969282, 2130969371, 2130969539, 2130969543, 2130969655,
            2130969657, 2130970166, 2130970167};
    /**
     * Sixteen ids; T through h0 hold 1 to 15, and no field in that run holds 0.
     */
    public static int[] S = {16843065, 2130969264, 2130969309, 2130969312, 2130969317, 2130969561, 2130969812,
            2130969814, 2130970123, 2130970126, 2130970143, 2130970177, 2130970183, 2130970185, 2130970186, 2130970187};
    /**
     * Seventeen ids; j0 (0 by default) through z0 (16) cover every position.
     */
    public static int[] i0 = {2130968626, 2130968674, 2130969096, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969170, 2130969171, 2130969268, 2130969556, 2130969646, 2130969671, 2130969673, 2130969674,
            2130969750};
    /**
     * Five ids, followed only by B0 (0) and C0 (2).
     */
    public static int[] A0 = {16843072, 2130968939, 2130969332, 2130969787, 2130969798};
    /**
     * Twenty-five ids; E0 through b1 hold 0 to 24 except 23.
     */
    public static int[] D0 = {16843039, 16843040, 16843840, 2130968674, 2130968704, 2130968705, 2130968706, 2130968707,
            2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968714, 2130969241, 2130969477, 2130969478,
            2130969479, 2130969671, 2130969673, 2130969674, 2130969678, 2130969787, 2130969798, 2130969811};
    /**
     * Eleven consecutive values, 2130968785 to 2130968795, followed only by d1 (0).
     */
    public static int[] c1 = {2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
            2130968792, 2130968793, 2130968794, 2130968795};
    /**
     * Forty-two ids; f1 through S1 hold 0 to 41 except 2 and 38.
     */
    public static int[] e1 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968806,
            2130968807, 2130968811, 2130968812, 2130968815, 2130968816, 2130968817, 2130968819, 2130968820, 2130968821,
            2130968822, 2130968823, 2130968824, 2130968825, 2130968830, 2130968831, 2130968832, 2130968834, 2130968849,
            2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130969117, 2130969265, 2130969285,
            2130969291, 2130969758, 2130969787, 2130969798, 2130969817, 2130970039, 2130970054};
    /**
     * Seven ids; U1 through a2 hold 0 to 6.
     */
    public static int[] T1 = {2130968805, 2130968826, 2130968827, 2130968828, 2130969784, 2130969855, 2130969857};
    /**
     * Five ids; c2 through g2 hold 0 to 4.
     */
    public static int[] b2 = {2130969308, 2130969311, 2130969313, 2130969315, 2130969316};
    /**
     * Two ids; i2 and j2 hold 0 and 1.
     */
    public static int[] h2 = {2130968845, 2130968848};
    /**
     * Three ids, the middle one equal to v8's only entry; l2, m2 and n2 hold 0 to 2.
     */
    public static int[] k2 = {2130968846, 2130969511, 2130969785};
    /**
     * Thirty-three ids; p2 through z2 and A2 through V2 hold 0 to 32 without a gap.
     */
    public static int[] o2 = {2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968980,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969164, 2130969231, 2130969542, 2130969765, 2130969767, 2130969902, 2130969913,
            2130969915, 2130970090, 2130970092, 2130970093, 2130970100, 2130970101, 2130970104, 2130970109};
    /**
     * Two ids; X2 and Y2 hold 0 and 1.
     */
    public static int[] W2 = {2130969381, 2130969382};
    /**
     * Three ids; a3, b3 and c3 hold 0 to 2.
     */
    public static int[] Z2 = {2130968674, 2130969671, 2130969678};
    /**
     * Seven ids; e3 holds 0 and f3 through j3 hold 2 to 6, leaving 1 unheld.
     */
    public static int[] d3 = {2130968860, 2130969096, 2130969154, 2130969155, 2130969265, 2130969817, 2130969831};
    /**
     * Two consecutive values; l3 and m3 hold 0 and 1.
     */
    public static int[] k3 = {2130968702, 2130968703};
    /**
     * Seventeen ids; o3 through A3 hold 0 to 12, then B3 and C3 hold 15 and 16.
     */
    public static int[] n3 = {16842766, 2130968674, 2130968675, 2130968736, 2130969096, 2130969117, 2130969172,
            2130969173, 2130969265, 2130969283, 2130969541, 2130969724, 2130969758, 2130969787, 2130969798, 2130969817,
            2130970159};
    /**
     * One id, equal to k3's first entry, followed by E3 (0).
     */
    public static int[] D3 = {2130968702};
    /**
     * Five ids whose last four equal S3's first four; G3 through K3 hold 0 to 4.
     */
    public static int[] F3 = {2130968674, 2130969475, 2130969477, 2130969478, 2130969479};
    /**
     * Two ids; M3 and N3 hold 0 and 1.
     */
    public static int[] L3 = {2130969278, 2130969452};
    /**
     * Three ids; P3, Q3 and R3 hold 0 to 2.
     */
    public static int[] O3 = {16843017, 16843264, 2130969233};
    /**
     * Nine ids, followed only by T3, U3 and V3 holding 4, 5 and 6.
     */
    public static int[] S3 = {2130969475, 2130969477, 2130969478, 2130969479, 2130969671, 2130969673, 2130969674,
            2130969676, 2130969678};
    /**
     * Five ids; X3 through b4 hold 0 to 4.
     */
    public static int[] W3 = {2130969307, 2130969314, 2130970139, 2130970141, 2130970142};
    /**
     * Five ids; d4 through h4 hold 0 to 4.
     */
    public static int[] c4 = {2130968947, 2130968948, 2130968963, 2130969312, 2130969316};
    /**
     * Five ids with no int field after them in name order.
     */
    public static int[] i4 = {2130968667, 2130968668, 2130968669, 2130968670, 2130968674};
    /**
     * Six consecutive values, 2130969480 to 2130969485, also with no int field after them.
     */
    public static int[] j4 = {2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485};
    /**
     * Seven ids; l4 through r4 hold 0 to 6.
     */
    public static int[] k4 = {16843296, 16843916, 2130969086, 2130969850, 2130969851, 2130969852, 2130969853};
    /**
     * Twenty-four ids; t4 through P4 hold 0 to 23 except 20.
     */
    public static int[] s4 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968674,
            2130968675, 2130968992, 2130969096, 2130969284, 2130969286, 2130969288, 2130969289, 2130969292, 2130969293,
            2130969665, 2130969758, 2130969787, 2130969798, 2130969904, 2130969905, 2130970108};
    /**
     * Six ids; R4 through W4 hold 0 to 5.
     */
    public static int[] Q4 = {16842766, 16843027, 2130968770, 2130969320, 2130969787, 2130969798};
    /**
     * Eight ids, followed only by Y4, Z4, a5 and b5 holding 0, 2, 4 and 7.
     */
    public static int[] X4 = {16842766, 16843027, 2130968804, 2130969320, 2130969784, 2130969787, 2130969798,
            2130969857};
    /**
     * Eleven ids; d5 through h5 hold 1 to 5 and i5 through l5 hold 7 to 10, so 0 and 6 are unheld.
     */
    public static int[] c5 = {16843277, 2130968674, 2130969021, 2130969022, 2130969023, 2130969024, 2130969653,
            2130969736, 2130970200, 2130970201, 2130970202};
    /**
     * Ten ids; n5 through w5 hold 0 to 9.
     */
    public static int[] m5 = {16843191, 16843192, 16843193, 16843194, 2130969329, 2130969343, 2130969344, 2130969351,
            2130969352, 2130969357};
    /**
     * Thirteen ids, one of them R$attr.Z's value; y5 through F5 hold 0 to 7, then G5 and H5 hold
     * 11 and 12.
     */
    public static int[] x5 = {16843237, 2130968780, 2130968806, 2130968808, 2130968809, 2130968810, 2130968811,
            2130969758, 2130969787, 2130969798, 2130969894, 2130969904, 2130969905};
    /**
     * Eleven ids; J5 through N5 hold 0 to 4 and O5 through S5 hold 6 to 10.
     */
    public static int[] I5 = {16843015, 2130968762, 2130968764, 2130968766, 2130968767, 2130968773, 2130968796,
            2130968813, 2130969120, 2130969127, 2130970161};
    /**
     * Exactly R$attr's a0 and b0, with no int field following.
     */
    public static int[] T5 = {2130969895, 2130969896};
    /**
     * Five ids; V5 through Z5 hold 0 to 4.
     */
    public static int[] U5 = {2130969061, 2130969063, 2130969064, 2130969066, 2130969373};
    /**
     * Two ids, both also in I5, and the last one is Na's only entry; b6 and c6 hold 0 and 1.
     */
    public static int[] a6 = {2130968773, 2130970161};
    /**
     * Exactly R$attr's S and T, which also appear side by side in many longer arrays here; e6 and
     * f6 hold 0 and 1.
     */
    public static int[] d6 = {2130969787, 2130969798};
    /**
     * Two ids; h6 and i6 hold 0 and 1.
     */
    public static int[] g6 = {2130969020, 2130969903};
    /**
     * Seven ids; k6 through q6 hold 0 to 6.
     */
    public static int[] j6 = {2130970064, 2130970065, 2130970066, 2130970067, 2130970128, 2130970129, 2130970130};
    /**
     * Five ids; s6 through w6 hold 0 to 4.
     */
    public static int[] r6 = {16843958, 16844144, 16844159, 2130969229, 2130969451};
    /**
     * Three ids, the last two equal to r6's last two; y6, z6 and A6 hold 0 to 2.
     */
    public static int[] x6 = {16842804, 16844159, 2130969451};
    /**
     * Three ids with no int field after them.
     */
    public static int[] B6 = {2130968674, 2130968847, 2130969362};
    /**
     * Five ids; D6 through H6 hold 0 to 4.
     */
    public static int[] C6 = {2130969472, 2130969474, 2130969646, 2130969914, 2130970091};
    /**
     * Twelve ids; J6 through U6 hold 0 to 11.
     */
    public static int[] I6 = {16843093, 16843097, 16843173, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969139, 2130969153, 2130969476, 2130969787};
    /**
     * Twenty-four ids; W6 through Z6 and a7 through t7 hold 0 to 23 without a gap.
     */
    public static int[] V6 = {2130968614, 2130968674, 2130969096, 2130969279, 2130969280, 2130969287, 2130969327,
            2130969328, 2130969330, 2130969333, 2130969335, 2130969336, 2130969340, 2130969341, 2130969342, 2130969354,
            2130969355, 2130969356, 2130969357, 2130969366, 2130969367, 2130969370, 2130969552, 2130969555};
    /**
     * Eighteen ids; v7 through J7 hold 0 to 14 and K7 holds 17, leaving 15 and 16 unheld.
     */
    public static int[] u7 = {2130968859, 2130968972, 2130969131, 2130969138, 2130969140, 2130969141, 2130969257,
            2130969258, 2130969338, 2130969350, 2130969557, 2130969671, 2130969676, 2130969678, 2130969768, 2130969787,
            2130969798, 2130969911};
    /**
     * Thirty-eight ids; M7 through o8 hold 1 to 29 and p8 through u8 hold 32 to 37, so 0, 30 and
     * 31 are unheld.
     */
    public static int[] L7 = {16842931, 16842964, 16842973, 16843039, 2130968739, 2130969063, 2130969064, 2130969084,
            2130969096, 2130969114, 2130969257, 2130969328, 2130969331, 2130969334, 2130969335, 2130969336, 2130969337,
            2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969353,
            2130969355, 2130969357, 2130969358, 2130969555, 2130969787, 2130969798, 2130969889, 2130969907, 2130969908,
            2130969909, 2130969910, 2130970117};
    /**
     * One id, equal to k2's middle entry, followed by w8 (0).
     */
    public static int[] v8 = {2130969511};
    /**
     * Two ids; y8 and z8 hold 0 and 1.
     */
    public static int[] x8 = {2130969562, 2130970165};
    /**
     * One id, followed by B8 (0).
     */
    public static int[] A8 = {2130969321};
    /**
     * One id, followed by D8 (0).
     */
    public static int[] C8 = {2130968710};
    /**
     * Seventeen ids; F8 through V8 hold 0 to 16.
     */
    public static int[] E8 = {16842804, 16843039, 16843087, 16843088, 2130968674, 2130969034, 2130969036, 2130969096,
            2130969232, 2130969266, 2130969447, 2130969448, 2130969646, 2130969904, 2130969905, 2130970036, 2130970089};
    /**
     * Twenty-nine ids followed by a sparse run: X8 through i9 hold only 0, 3, 4, 7 to 11, 16, 17,
     * 24 and 27.
     */
    public static int[] W8 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641,
            2130968642, 2130968656, 2130968664, 2130968674, 2130968849, 2130968938, 2130969035, 2130969242, 2130969257,
            2130969266, 2130969296, 2130969374, 2130969732, 2130969733, 2130969774, 2130969775, 2130969776, 2130969912,
            2130969924, 2130970160, 2130970174};
    /**
     * Ten ids from 2130968987 to 2130968997 without 2130968992, the sixth equal to R$attr.l; k9
     * through t9 hold 0 to 9.
     */
    public static int[] j9 = {2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968993, 2130968994,
            2130968995, 2130968996, 2130968997};
    /**
     * Eleven ids; v9 through B9 hold 0 to 6, then C9 and D9 hold 9 and 10.
     */
    public static int[] u9 = {2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979,
            2130969787, 2130969798, 2130969904, 2130969905};
    /**
     * Eight ids, followed only by F9 through J9 holding 2 to 6.
     */
    public static int[] E9 = {16843039, 16843040, 16843840, 2130968674, 2130968704, 2130968985, 2130969787, 2130969798};
    /**
     * Forty-one ids, the twelfth equal to R$attr.A; L9 holds 0, and M9 through Z9 and then aa
     * through ya hold 2 to 40.
     */
    public static int[] K9 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968797, 2130969255,
            2130969256, 2130969365, 2130969368, 2130969563, 2130970061, 2130970062, 2130970063, 2130970068, 2130970069,
            2130970070, 2130970074, 2130970075, 2130970076, 2130970077, 2130970078, 2130970082, 2130970083, 2130970084,
            2130970085, 2130970123, 2130970124, 2130970125, 2130970127, 2130970131, 2130970132, 2130970133, 2130970134,
            2130970135, 2130970136, 2130970137, 2130970138, 2130970140, 2130970142};
    /**
     * Exactly R$attr's U, V and W, with no int field following.
     */
    public static int[] za = {2130969866, 2130969867, 2130969868};
    /**
     * Ten ids; Ba (0 by default) through Ka hold 0 to 9.
     */
    public static int[] Aa = {16843039, 2130968612, 2130968644, 2130968671, 2130968674, 2130968675, 2130969096,
            2130969537, 2130969787, 2130969798};
    /**
     * One id, R$attr.k0's value, followed by Ma (0).
     */
    public static int[] La = {2130970189};
    /**
     * One id, followed by Oa (0).
     */
    public static int[] Na = {2130970161};
    /**
     * Three ids with no int field after them.
     */
    public static int[] Pa = {16842754, 16842994, 16843087};
    /**
     * Twenty-seven ids; Ra through Za and ab through rb hold 0 to 26 without a gap.
     */
    public static int[] Qa = {2130969938, 2130969940, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946,
            2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969954, 2130969955, 2130969956, 2130969957,
            2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969967, 2130969968, 2130969970,
            2130969972, 2130969973};
    /**
     * One id, followed by tb (0).
     */
    public static int[] sb = {2130970044};
    /**
     * Seventy-five ids, the longest array here; vb through zb, Ab through Zb, ac through zc and Ac
     * through Pc hold 0 to 74 apart from 63 and 64.
     */
    public static int[] ub = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968744,
            2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
            2130968754, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969007, 2130969008,
            2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969121,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969128, 2130969129, 2130969137, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969682,
            2130969683, 2130969684, 2130969685, 2130969686, 2130969697, 2130969698, 2130969699, 2130969720, 2130969721,
            2130969722, 2130969787, 2130969798, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887,
            2130969888, 2130969921, 2130969922, 2130969923};
    /**
     * Three ids; Rc, Sc and Tc hold 0 to 2.
     */
    public static int[] Qc = {16842804, 2130969115, 2130969116};
    /**
     * Nine ids; Vc through Zc and then ad through dd hold 0 to 8.
     */
    public static int[] Uc = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968674,
            2130969816};
}
