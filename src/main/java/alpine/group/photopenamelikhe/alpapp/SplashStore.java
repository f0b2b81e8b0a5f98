package alpine.group.photopenamelikhe.alpapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The raw server responses kept for offline use ("splash_json", "exit_json").
 */
public class SplashStore {

    private final SharedPreferences prefs;

    private SplashStore(Context context) {
        prefs = context.getSharedPreferences("splash_store", Context.MODE_PRIVATE);
    }

    public static SplashStore from(Context context) {
        return new SplashStore(context);
    }

    /** An empty string when nothing is saved under the key. */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
