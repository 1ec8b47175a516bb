/*
 * Eight non-final int ids, read at run time. Their values rise by one from a to h, except for one
 * value skipped between d and e.
 */
package com.google.android.material;

public final class R$animator {
    public static int a = 2130837535;
    public static int b = 2130837536;
    public static int c = 2130837537;
    public static int d = 2130837538;
    public static int e = 2130837540;
    public static int f = 2130837541;
    public static int g = 2130837542;
    public static int h = 2130837543;
}
