/*
 * Fetches the remote app-promotion and ad configuration with a Volley GET, either for the splash
 * screen (from 0) or for the exit screen (from 1), and hands the promoted apps back to the calling
 * Context, which must implement AdListener. A reply is cached raw in SplashStore. A reply with
 * status true also copies its links into AppConfig and its ad settings into AppSession, and each
 * setting is saved so later calls can restore it. fetchAds returns before the reply arrives, and
 * its last step reloads the saved ad settings, so AppSession holds the previous values until the
 * callback overwrites them.
 */
package alpine.group.photopenamelikhe.alpapp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlpAppAdGetResponse {


    // Loads the 'native-lib' library that implements the native methods below.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Set at the start of each fetchAds call and read later by the response callback to cache the
     * raw JSON.
     */
    private SplashStore prefs;
    /**
     * Callers never supply this: each result path casts the Context given to fetchAds to
     * AdListener and stores it here just before calling it, so that Context must implement the
     * interface or the cast throws ClassCastException.
     */
    private AdListener listener;

    /**
     * Receives the parsed app list, or null when the request, the status flag or the parsing
     * fails, together with the from value of the call that produced it, so one listener can serve
     * both splash and exit requests.
     */
    public interface AdListener {
        void onResponse(ArrayList<AppItem> items, int from);
    }

    /**
     * Builds one AppItem per array element, in order, from its application_name, text,
     * application_link and icon_link strings. An empty array gives an empty list. If any element
     * is not an object or lacks one of the four keys, the whole result is null rather than a
     * partial list, so callers must handle null.
     */
    public ArrayList<AppItem> parseApps(JSONArray apps) {
        ArrayList<AppItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < apps.length(); i++) {
                AppItem item = new AppItem();
                item.setName(apps.getJSONObject(i).getString("application_name"));
                item.setText(apps.getJSONObject(i).getString("text"));
                item.setLink(apps.getJSONObject(i).getString("application_link"));
                item.setIconLink(apps.getJSONObject(i).getString("icon_link"));
                items.add(item);
            }
            return items;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Queues an asynchronous request and returns at once; the result reaches the Context later
     * through AdListener.onResponse, delivered by Volley. The from value picks both the endpoint
     * (0 for splash, 1 for exit) and the SplashStore key the raw reply is cached under.
     */
    public void fetchAds(final Context context, final int from) {
        prefs = SplashStore.from(context);
        try {

            RequestQueue mRequestQueue = Volley.newRequestQueue(context);
            String url = "";
            // The base URL comes from the native library; for any other from value the URL stays
            // empty.
            if(from == 0){
                url = stringFromJNIsplash() + "34";
            }else if(from == 1){
                url = stringFromJNIexit() + "34";
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The raw reply is cached before its status is checked, so even a
                                // status false reply replaces the previous cache; AlpEndScreen
                                // reads exit_json back from here when offline.
                                if(from == 0) {
                                    prefs.put("splash_json", response.toString());
                                }
                                else if(from == 1) {
                                    prefs.put("exit_json", response.toString());
                                }
                                if (response != null) {
                                    // When status is false, the listener is told null, as on any
                                    // other failure.
                                    if (response.getBoolean("status")) {
                                        /**urls*/
                                        AppConfig.privacyLink = response.getString("privacy_link");
                                        // Both links are set only on a status true reply; a
                                        // missing privacy_link or ac_link key throws, and the
                                        // catch below turns that into a null result after the raw
                                        // JSON was already cached.
                                        AppConfig.moreAppsLink = response.getString("ac_link");

                                        /**ads*/
                                        if (response.getBoolean("adsstatus")) {
                                            // With ads on, every Facebook and Google key must be
                                            // present: the first missing one throws, leaving the
                                            // fields before it updated and the rest unchanged, and
                                            // the listener receives null.
                                            AppSession.adsEnabled = true;
                                            AppSession.saveBoolean(context, AppSession.adsStatusKey, true);

                                            /**fb*/
                                            AppSession.facebookId = response.getString("fb");
                                            AppSession.facebookName = response.getString("fn");
                                            AppSession.facebookIcon1 = response.getString("fi1");
                                            AppSession.facebookIcon2 = response.getString("fi2");
                                            AppSession.facebookIcon3 = response.getString("fi3");
                                            AppSession.facebookRating = response.getString("fr");

                                            /**google*/
                                            AppSession.googleAppId = response.getString("gpi");
                                            AppSession.googleBannerId = response.getString("gb");
                                            AppSession.googleName = response.getString("gn");
                                            AppSession.googleInterstitialId1 = response.getString("gi1");
                                            AppSession.googleInterstitialId2 = response.getString("gi2");
                                            AppSession.googleInterstitialId3 = response.getString("gi3");
                                            AppSession.googleRating = response.getString("gr");

                                            /**Saving*/
                                            AppSession.saveString(context, AppSession.facebookIdKey, AppSession.facebookId);
                                            // Each value is persisted under its own AppSession key
                                            // so that the restore block at the end of a later
                                            // fetchAds call brings it back.
                                            AppSession.saveString(context, AppSession.facebookNameKey, AppSession.facebookName);
                                            AppSession.saveString(context, AppSession.facebookIcon1Key, AppSession.facebookIcon1);
                                            AppSession.saveString(context, AppSession.facebookIcon2Key, AppSession.facebookIcon2);
                                            AppSession.saveString(context, AppSession.facebookIcon3Key, AppSession.facebookIcon3);
                                            AppSession.saveString(context, AppSession.facebookRatingKey, AppSession.facebookRating);

                                            AppSession.saveString(context, AppSession.googleAppIdKey, AppSession.googleAppId);
                                            AppSession.saveString(context, AppSession.googleBannerIdKey, AppSession.googleBannerId);
                                            AppSession.saveString(context, AppSession.googleNameKey, AppSession.googleName);
                                            AppSession.saveString(context, AppSession.googleInterstitialId1Key, AppSession.googleInterstitialId1);
                                            AppSession.saveString(context, AppSession.googleInterstitialId2Key, AppSession.googleInterstitialId2);
                                            AppSession.saveString(context, AppSession.googleInterstitialId3Key, AppSession.googleInterstitialId3);
                                            AppSession.saveString(context, AppSession.googleRatingKey, AppSession.googleRating);


                                        } else {
                                            // With ads off, the in-memory settings are blanked and
                                            // the blanks are saved too, so later restores also
                                            // yield empty strings instead of older IDs.
                                            AppSession.adsEnabled = false;
                                            AppSession.saveBoolean(context, AppSession.adsStatusKey, false);

                                            /**fb*/
                                            AppSession.facebookId = "";
                                            AppSession.facebookName = "";
                                            AppSession.facebookIcon1 = "";
                                            AppSession.facebookIcon2 = "";
                                            AppSession.facebookIcon3 = "";
                                            AppSession.facebookRating = "";

                                            /**google*/
                                            AppSession.googleAppId = "";
                                            AppSession.googleBannerId = "";
                                            AppSession.googleName = "";
                                            AppSession.googleInterstitialId1 = "";
                                            AppSession.googleInterstitialId2 = "";
                                            AppSession.googleInterstitialId3 = "";
                                            AppSession.googleRating = "";

                                            /**Saving*/
                                            AppSession.saveString(context, AppSession.facebookIdKey, AppSession.facebookId);
                                            AppSession.saveString(context, AppSession.facebookNameKey, AppSession.facebookName);
                                            AppSession.saveString(context, AppSession.facebookIcon1Key, AppSession.facebookIcon1);
                                            AppSession.saveString(context, AppSession.facebookIcon2Key, AppSession.facebookIcon2);
                                            AppSession.saveString(context, AppSession.facebookIcon3Key, AppSession.facebookIcon3);
                                            AppSession.saveString(context, AppSession.facebookRatingKey, AppSession.facebookRating);

                                            AppSession.saveString(context, AppSession.googleAppIdKey, AppSession.googleAppId);
                                            AppSession.saveString(context, AppSession.googleBannerIdKey, AppSession.googleBannerId);
                                            AppSession.saveString(context, AppSession.googleNameKey, AppSession.googleName);
                                            AppSession.saveString(context, AppSession.googleInterstitialId1Key, AppSession.googleInterstitialId1);
                                            AppSession.saveString(context, AppSession.googleInterstitialId2Key, AppSession.googleInterstitialId2);
                                            AppSession.saveString(context, AppSession.googleInterstitialId3Key, AppSession.googleInterstitialId3);
                                            AppSession.saveString(context, AppSession.googleRatingKey, AppSession.googleRating);
                                        }


                                        /**ads*/
                                        JSONArray data = response.getJSONArray("data");
                                        // The data array is read only after the ad settings are
                                        // applied, so on this path AppSession already holds the
                                        // new values when the listener runs; a missing data key
                                        // throws and reports null instead.
                                        if (data != null) {
                                            listener = (AdListener) context;
                                            // A null from parseApps is passed through unchanged.
                                            listener.onResponse(parseApps(data), from);
                                        }
                                    } else {
                                        // With status false, AppConfig and AppSession keep what
                                        // they held, which after the restore step means the last
                                        // saved values.
                                        listener = (AdListener) context;
                                        listener.onResponse(null, from);
                                    }
                                } else {
                                    listener = (AdListener) context;
                                    listener.onResponse(null, from);
                                }
                            } catch (Exception ex) {
                                // Any exception thrown above, such as a missing key, ends here and
                                // the listener gets null.
                                ex.printStackTrace();
                                listener = (AdListener) context;
                                listener.onResponse(null, from);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports network and response failures here; the same from value is
                    // passed so the caller can tell which request failed.
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AdListener) context;
                    listener.onResponse(null, from);
                }
            });
            mRequestQueue.add(jsObjRequest);
        } catch (Exception ex) {
            // Reached only if building or queuing the request throws; the listener is then called
            // synchronously, before fetchAds returns.
            ex.printStackTrace();
            listener = (AdListener) context;
            listener.onResponse(null, from);
        }

        /**restore the saved ad settings*/

        /**fb**/
        AppSession.facebookId = AppSession.loadString(context, AppSession.facebookIdKey);
        AppSession.facebookName = AppSession.loadString(context, AppSession.facebookNameKey);
        AppSession.facebookIcon1 = AppSession.loadString(context, AppSession.facebookIcon1Key);
        AppSession.facebookIcon2 = AppSession.loadString(context, AppSession.facebookIcon2Key);
        AppSession.facebookIcon3 = AppSession.loadString(context, AppSession.facebookIcon3Key);
        AppSession.facebookRating = AppSession.loadString(context, AppSession.facebookRatingKey);
        /**google**/
        AppSession.googleAppId = AppSession.loadString(context, AppSession.googleAppIdKey);
        AppSession.googleBannerId = AppSession.loadString(context, AppSession.googleBannerIdKey);
        AppSession.googleName = AppSession.loadString(context, AppSession.googleNameKey);
        AppSession.googleInterstitialId1 = AppSession.loadString(context, AppSession.googleInterstitialId1Key);
        AppSession.googleInterstitialId2 = AppSession.loadString(context, AppSession.googleInterstitialId2Key);
        AppSession.googleInterstitialId3 = AppSession.loadString(context, AppSession.googleInterstitialId3Key);
        AppSession.googleRating = AppSession.loadString(context, AppSession.googleRatingKey);
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNIsplash();
    /**
     * Each returns the base of the request URL that fetchAds appends its suffix to: the splash one
     * for from 0, the exit one for from 1.
     */
    public native String stringFromJNIexit();
}
