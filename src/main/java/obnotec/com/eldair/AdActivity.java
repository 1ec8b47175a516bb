/*
 * Shows Appodeal banner ads in the app's activities and hides them after a banner click. The SDK
 * is set up once per process, guarded by the static initialized flag. After that, setContentView
 * and onResume call showBanner, which registers callbacks, shows ad type 64 with a per-screen
 * placement and sets the R.id.h area's visibility to match. adsDismissed is static, so a click on
 * one screen hides banners on every screen. getAdType maps a key built from the screen name to an
 * AdType2 value.
 */
package obnotec.com.eldair;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.utils.Log;

import java.util.List;

public class AdActivity extends DnevnikActivityBase {
    /**
     * Nothing in the shown code resets this flag. Once it is set, banners stay hidden on every
     * screen until the process restarts.
     */
    protected static boolean adsDismissed = false;
    /**
     * Set even when initAds returns early because of the needAd flag, so no later activity retries
     * initialization.
     */
    protected static boolean initialized = false;
    private static final String firstRunKey = AppConfig.getInterstitialPrefix() + "first";

    public static void markAdsDismissed() {
        if (AppConfig.isEnabled()) {
            adsDismissed = true;
        }
    }

    private static String bannerPlacement(AdActivity instance) {
        // For example, GradesActivity gives "BannerGrades". A class not listed in ScreenName gives
        // just "Banner".
        return "Banner" + ScreenName.nameFor(instance.getClass());
    }

    private void hideBanner() {
        // Besides hiding the SDK banner, the R.id.h area is set to GONE so it stops taking layout
        // space.
        Appodeal.hide(this, 64);
        View adArea = findViewById(R.id.h);
        if (adArea != null) {
            adArea.setVisibility(View.GONE);
        }
    }

    protected void onAdStateChanged(int state) {
        tryShowAds();
    }

    public boolean isAdEnabled() {
        return true;
    }

    public boolean tryShowAds() {
        return false;
    }

    protected void showBanner() {
        // Callbacks are registered again on every call, including each setContentView and
        // onResume.
        if (!isAdEnabled() || adsDismissed) return;
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                View adArea = findViewById(R.id.h);
                if (adArea != null) {
                    adArea.setVisibility(View.VISIBLE);
                    adArea.bringToFront();
                }
            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {

            }

            @Override
            public void onBannerShowFailed() {

            }

            @Override
            public void onBannerClicked() {
                // markAdsDismissed sets the flag only when AppConfig.isEnabled(). While config is
                // disabled, a click leaves the banner visible.
                AdActivity.markAdsDismissed();
                if (adsDismissed) {
                    hideBanner();
                }
            }

            @Override
            public void onBannerExpired() {

            }
        });
        if (!Appodeal.show(this, 64, bannerPlacement(this))) {
            View adArea = findViewById(R.id.h);
            if (adArea != null) {
                adArea.setVisibility(View.GONE);
            }
        } else {
            View adArea = findViewById(R.id.h);
            if (adArea != null) {
                adArea.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) {
            initAds();
            initialized = true;
        }
        tryShowAds();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Once dismissed, only hideBanner runs. Otherwise showBanner repeats the show with a
        // placement and updates the area.
        if (isAdEnabled() && !adsDismissed)
            Appodeal.show(this, 64);
        if (!adsDismissed)
            showBanner();
        else
            hideBanner();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set so that findViewById(R.id.h) can find the inflated ad area.
        showBanner();
    }

    protected void initAds() {
        // Ads can be switched off with the "needAd" meta-data flag.
        try {
            // If metaData is null, getBoolean throws and the catch swallows it. Any lookup failure
            // therefore falls through to initialization, so ads default to on.
            Bundle b = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            boolean needAd = b.getBoolean("needAd", true);
            if (!needAd)
                return;
        } catch (Exception ex) {

        }
        String appodealKey = getResources().getString(R.string.h);
        Appodeal.setLogLevel(Log.LogLevel.verbose);
        Appodeal.setTesting(false);
        Appodeal.setAutoCache(3, false);
        Appodeal.setBannerViewId(R.id.i);
        Appodeal.setSmartBanners(false);
        Appodeal.setAutoCache(512, false);
        Appodeal.initialize(this, appodealKey, 516, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List list) {

            }
        });
    }

    public static enum AdType2 {
        BannerAD,
        NativeAD,
        BannerYD,
        NativeYD
    }

    /**
     * Ключ для получения информации о типе баннеров для конкретной активности <название_активности>_adtype<br>
     * Тип баннера: BannerAD, NativeAD, BannerYD, NativeYD
     */
    public AdType2 getAdType() {
        // Example: MainActivity gives "Main_adtype", which passes through normalizeKey. An empty
        // result yields BannerAD. The default label sits on the NativeAD case, so any other
        // unmatched value yields NativeAD.
        String activityName = ScreenName.nameFor(this.getClass());
        String key = AppConfig.normalizeKey(String.format("%s_adtype", activityName));
        if (key.isEmpty())
            return AdType2.BannerAD;
        switch (key) {
            default:
            case "NativeAD":
                return AdType2.NativeAD;
            case "BannerAD":
                return AdType2.BannerAD;
            case "BannerYD":
                return AdType2.BannerYD;
            case "NativeYD":
                return AdType2.NativeYD;
        }
    }


    private enum ScreenName {
        MAIN(MainActivity.class, "Main"),
        GRADES(GradesActivity.class, "Grades"),
        NEWS(NewsActivity.class, "News"),
        HOMEWORK(HomeworkActivity.class, "Homework"),
        LESSON(LessonActivity.class, "Lesson"),
        SCHEDULE(ScheduleActivity.class, "Schedule");

        public static String nameFor(Class c) {
            // Matches exact classes only. Subclasses of a listed activity get "".
            for (ScreenName sc :
                    values()) {
                if (sc.screenClass.equals(c))
                    return sc.screenName;
            }
            return "";
        }

        Class screenClass;
        String screenName;

        ScreenName(Class screenClass, String screenName) {
            this.screenClass = screenClass;
            this.screenName = screenName;
        }
    }

}
