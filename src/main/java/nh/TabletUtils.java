/*
 * Classifies a device as a tablet from the screen-size bits of its current resource configuration.
 */
package nh;

import android.content.Context;
import android.content.res.Configuration;

public class TabletUtils {
    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context ctx) {
        // The mask keeps only the size bits; screenLayout also carries other layout flags.
        int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
