/*
 * Forty-seven public, non-final int ids, read at run time rather than inlined. Values rise from a
 * to z and then through the uppercase names, with the single exception noted at E.
 */
package com.google.android.material;

public final class R$style {
    public static int A = 2132018401;
    public static int B = 2132018409;
    public static int C = 2132018421;
    public static int D = 2132018427;
    /**
     * E (2132018423) is lower than D (2132018427) and falls between C and D. This is the only
     * place in the class where value order departs from the order of the names.
     */
    public static int E = 2132018423;
    public static int F = 2132018428;
    public static int G = 2132018433;
    public static int H = 2132018434;
    public static int I = 2132018435;
    public static int J = 2132018437;
    public static int K = 2132018440;
    public static int L = 2132018441;
    public static int M = 2132018442;
    public static int N = 2132018466;
    public static int O = 2132018467;
    public static int P = 2132018477;
    public static int Q = 2132018478;
    public static int R = 2132018479;
    public static int S = 2132018501;
    public static int T = 2132018509;
    public static int U = 2132018513;
    public static int a = 2132017550;
    public static int b = 2132017665;
    public static int c = 2132017771;
    public static int d = 2132017781;
    public static int e = 2132017848;
    /**
     * f through l are seven consecutive values, 2132018177 to 2132018183, and m to o follow after
     * one skipped value.
     */
    public static int f = 2132018177;
    public static int g = 2132018178;
    public static int h = 2132018179;
    public static int i = 2132018180;
    public static int j = 2132018181;
    public static int k = 2132018182;
    public static int l = 2132018183;
    public static int m = 2132018185;
    public static int n = 2132018186;
    public static int o = 2132018187;
    public static int p = 2132018204;
    public static int q = 2132018252;
    public static int r = 2132018255;
    public static int s = 2132018288;
    public static int t = 2132018299;
    public static int u = 2132018301;
    public static int v = 2132018329;
    public static int w = 2132018349;
    public static int x = 2132018351;
    public static int y = 2132018354;
    public static int z = 2132018400;
}
