package alpine.group.photopenamelikhe.alpapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The ad settings from the server (filled by AlpAppAdGetResponse, saved and restored here) and the
 * ads of the screens: a banner in a screen's container and an interstitial, both only while
 * adsEnabled. The banner uses the google banner id ("gb"), the interstitial the first google
 * interstitial id ("gi1").
 */
public class AppSession {

    public static boolean adsEnabled;

    public static String facebookId, facebookName, facebookIcon1, facebookIcon2, facebookIcon3, facebookRating;
    public static String googleAppId, googleBannerId, googleName, googleInterstitialId1,
            googleInterstitialId2, googleInterstitialId3, googleRating;

    /** Storage keys: the names of the server's fields. */
    public static final String adsStatusKey = "adsstatus";
    public static final String facebookIdKey = "fb", facebookNameKey = "fn", facebookIcon1Key = "fi1",
            facebookIcon2Key = "fi2", facebookIcon3Key = "fi3", facebookRatingKey = "fr";
    public static final String googleAppIdKey = "gpi", googleBannerIdKey = "gb", googleNameKey = "gn",
            googleInterstitialId1Key = "gi1", googleInterstitialId2Key = "gi2",
            googleInterstitialId3Key = "gi3", googleRatingKey = "gr";

    private static AdView banner;
    private static InterstitialAd interstitial;
    private static boolean launched;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** An empty string when nothing is saved under the key. */
    public static String loadString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Loads the interstitial that showInterstitial shows later. */
    public static void prepareAds(Context context) {
        interstitial = null;
        if (adsEnabled) {
            interstitial = new InterstitialAd(context.getApplicationContext());
            interstitial.setAdUnitId(googleInterstitialId1);
            interstitial.loadAd();
        }
    }

    public static void showInterstitial() {
        if (adsEnabled && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /** Adds a banner to the screen's container. */
    public static void loadBanner(Activity activity, ViewGroup container) {
        if (adsEnabled) {
            banner = new AdView(activity);
            banner.setAdUnitId(googleBannerId);
            container.addView(banner);
            banner.loadAd();
        }
    }

    public static void resume(Activity activity) {
        if (banner != null) {
            banner.resume();
        }
    }

    public static void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    /** Called once the home screen has been opened from the launch screen. */
    public static void markLaunched() {
        launched = true;
    }

    /** The launch screen closes: its interstitial is dropped unless the home screen opened. */
    public static void release() {
        if (!launched) {
            interstitial = null;
        }
    }

    public static void onActivityResumed(Activity activity) {
        resume(activity);
    }

    /** The editor holds no ad of its own: nothing to free when it closes or saves. */
    public static void onActivityDestroyed() {
    }

    public static void onSaveCompleted() {
    }
}
