/*
 * Stand-in for the Appodeal ads SDK entry point: no ad network is contacted and no ad is ever
 * shown. It holds only the members the app calls.
 */
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;

public class Appodeal {
    /** Initialisation ends at once, with no errors. */
    public static void initialize(Activity activity, String appKey, int adTypes, ApdInitializationCallback callback) {
        if (callback != null)
            callback.onInitializationFinished(new ArrayList<>());
    }

    /**
     * Every setter below keeps nothing, while the Appodeal SDK applies each setting.
     */
    public static void setLogLevel(Log.LogLevel level) {
    }

    public static void setTesting(boolean testing) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setBannerViewId(int id) {
    }

    public static void setSmartBanners(boolean smart) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
    }

    /** No ad is available: nothing is shown. */
    public static boolean show(Activity activity, int adTypes, String placement) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
    }
}
