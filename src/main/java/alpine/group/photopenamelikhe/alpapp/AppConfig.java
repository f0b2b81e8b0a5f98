package alpine.group.photopenamelikhe.alpapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * App-wide settings from the server: the promoted app lists (type 0 splash, type 1 exit), the
 * privacy and more-apps links, and the store link used when sharing the app.
 */
public class AppConfig {

    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();

    /** Both stay null until a server response (or the saved one) sets them. */
    public static String privacyLink;
    public static String moreAppsLink;

    /** The package name is appended to this. */
    public static String playStoreLink = "https://play.google.com/store/apps/details?id=";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Stored in the same preferences as the token state ("gm") of AlpMainScreen. */
    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
