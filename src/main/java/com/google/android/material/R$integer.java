/*
 * Three non-final int ids, rising from a to c, read at run time.
 */
package com.google.android.material;

public final class R$integer {
    public static int a = 2131427330;
    public static int b = 2131427375;
    public static int c = 2131427401;
}
