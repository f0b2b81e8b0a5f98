/*
 * Posts a device token with Volley to a URL returned by the native library and records success in
 * AppConfig. AlpMainScreen starts it with execute and passes the app name as the only argument,
 * which is sent as device_token. doInBackground only queues the request, so onPostExecute runs
 * before any reply arrives. A reply body of exactly "status" stores the boolean "token" as true,
 * and any other reply or error changes nothing.
 */
package alpine.group.photopenamelikhe.alpapp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class AlpSendToken extends AsyncTask<String, Void, Void> {
    Context context;

    public AlpSendToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        return sendTokenRequest(params);
    }

    protected Void sendTokenRequest(final String... token) {
        // The native method works only after the static block below has loaded native-lib.
        String url = stringFromJNIstore();
        // A POST, whose parameters come from getParams.
        StringRequest tokenRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("status".equals(response)) {
                            AppConfig.saveBoolean(context, "token", true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("app_id", "YOUR_APP_ID");
                // token[0] is the first argument given to execute.
                params.put("device_token", token[0]);
                return params;
            }
        };
        // Each call creates its own RequestQueue.
        Volley.newRequestQueue(context).add(tokenRequest);
        return null;
    }

    /**
     * Passes the result on to AsyncTask's default onPostExecute, which does nothing.
     */
    protected void handleResult(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        handleResult(aVoid);
    }

    public native String stringFromJNIstore();

    static {
        // Runs once, the first time the class is used. If the library is missing, loading throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
}
