/*
 * Static app-wide settings holder: isEnabled returns true, init does nothing, and
 * getInterstitialPrefix returns a fixed key prefix.
 */
package obnotec.com.eldair;

import android.content.Context;

public abstract class AppConfig {

    public static boolean isEnabled() { return true; }
    public static void init(Context c) {
    }

    public static String normalizeKey(String key) {
        return "";
    }

    public static String getInterstitialPrefix() {
        return "interstitial24_";
    }
}
