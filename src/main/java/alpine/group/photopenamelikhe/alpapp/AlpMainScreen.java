/*
 * Runs the app's home screen. It wires the editor, creations, rate, share, more-apps and privacy
 * buttons, shows a horizontal row of promoted apps, and sends a device token under the control of
 * the "gm" preference. Promoted-app lists arrive through onResponse and are kept in AppConfig:
 * type 0 fills the on-screen row in AppConfig.splashApps, and type 1 fills AppConfig.exitApps,
 * which the back key checks before it opens AlpEndScreen. When the device is offline, loadContent
 * uses the JSON cached in SplashStore under "splash_json" instead. Broadcast receivers are
 * registered in onResume and removed in onPause, so those two calls must stay paired.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.UI.AddTextv;
import alpine.group.photopenamelikhe.UI.MyCreationActivity;
import editor.EditorState;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the app: it shows the list of promoted apps and the buttons for the editor, saved
 * creations, rating, sharing, more apps and privacy. It also receives the app lists through
 * onResponse.
 */
public class AlpMainScreen extends AppCompatActivity implements AlpAppAdGetResponse.AdListener {

    /**
     * Set in onCreate and read only by applySplashJson, the offline path of loadContent.
     */
    private SplashStore splashStore;
    /**
     * A new instance is made on each onResume and unregistered in the matching onPause.
     */
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver tokenReceiver;
    /**
     * Replaced by a new adapter on every showSplashList call, so the row always shows the list it
     * was last given.
     */
    private SplashAdapter splashAdapter;

    LinearLayout adContainer;

    RecyclerView splashList;
    RelativeLayout moreAppsLayout;
    TextView moreLabel;

    /**
     * Read only in sendTokenOnce, where 0 together with an empty "gm" value marks the first run.
     */
    private int launchCount;
    ImageView startButton;
    ImageView creationButton;
    ImageView rateStarButton;
    ImageView rateButton;
    ImageView shareButton;
    ImageView moreButton;
    ImageView privacyButton;

    /**
     * Static and assigned in sendTokenOnce, which onCreate calls before any other use of it in
     * this class.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Holds "", "0" or "1" as read from the "gm" key.
     */
    String tokenStatus;

    private AlpAppAdGetResponse adLoader;

    /**
     * Only type 0 (home row) and type 1 (exit list) are fetched, and any other value does nothing.
     * The activity is passed in, and it implements AdListener.
     */
    private void loadAds(int type) {
        if (type == 0 || type == 1) {
            adLoader.fetchAds(this, type);
        }
    }

    /**
     * Makes both views visible on every call. When the list is empty, onResponse hides the header
     * again afterwards.
     */
    private void showSplashList(ArrayList<AppItem> appsList) {
        splashList.setVisibility(View.VISIBLE);
        moreAppsLayout.setVisibility(View.VISIBLE);
        // The grid has one span and is horizontal, so the apps show as a single scrolling row.
        splashList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        splashAdapter = new SplashAdapter(this, appsList);
        splashList.setAdapter(splashAdapter);

    }

    //................................Call Token Request Once.........................
    private void sendTokenOnce(String tokenApikey) {
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        tokenStatus = prefs.getString("gm", "");
        // Trace of "gm": a first run finds "" and writes "0". If the device is online, the token
        // is sent and "1" is written, so later runs skip the send. A first run while offline
        // leaves "0", and the send happens on a later online launch.
        if (launchCount == 0 && tokenStatus.equals("")) {
            SharedPreferences.Editor editor = AlpMainScreen.prefs.edit();
            editor.putString("gm", "0");
            // commit writes before it returns, and the value is then read back into tokenStatus
            // for the check below.
            editor.commit();
            tokenStatus = prefs.getString("gm", "");
        }
        if (AppConfig.isOnline(this)) {
            try {
                if (tokenStatus.equals("0")) {
                    new AlpSendToken(getApplicationContext()).execute(tokenApikey);
                    // "1" is stored as soon as the task is started, before any server reply, so
                    // the send is not repeated whatever the reply is.
                    AlpMainScreen.prefsEditor = AlpMainScreen.prefs.edit();
                    AlpMainScreen.prefsEditor.putString("gm", "1");
                    AlpMainScreen.prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    //............................share Application Code........................
    private void shareApp() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), alpine.group.photopenamelikhe.R.mipmap.ic_launcher);
        // Every share writes to this same path, so it replaces the icon file from the last share.
        File file = new File(this.getExternalCacheDir() + "/" + getResources().getString(alpine.group.photopenamelikhe.R.string.app_name) + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect here.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            // The icon can't be written, e.g. with no external cache, so nothing is shared.
            Toast.makeText(this, "Can't share the app now", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The text is the app name followed by AppConfig.playStoreLink with the package name
        // appended.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(alpine.group.photopenamelikhe.R.string.app_name) + " Download from there : " + AppConfig.playStoreLink + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }

    private void applySplashJson() {
        String appsJson = splashStore.get("splash_json");
        if (!TextUtils.isEmpty(appsJson)) {
            try {
                JSONObject jobj = new JSONObject(appsJson);
                // optString returns "" for a missing key, not null, so the isEmpty test is what
                // keeps the current link when the key is absent or empty.
                if (jobj.optString("ac_link") != null && !TextUtils.isEmpty(jobj.optString("ac_link")))
                    AppConfig.moreAppsLink = jobj.optString("ac_link");
                if (jobj.optString("privacy_link") != null && !TextUtils.isEmpty(jobj.optString("privacy_link"))) {
                    AppConfig.privacyLink = jobj.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing or is not an array. The exception is
                // caught below, after the links above have already been applied.
                JSONArray jarr = jobj.getJSONArray("data");
                // An empty array leaves the row untouched.
                if (jarr.length() != 0) {
                    ArrayList<AppItem> appsList = adLoader.parseApps(jarr);
                    showSplashList(appsList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadContent() {
        // When online, the home row is requested on every call and the exit list only while none
        // is cached. A cached home row is shown at once, before any new reply arrives.
        if (AppConfig.isOnline(this)) {
            loadAds(0);//Main Splash Apps
            if (AppConfig.exitApps.size() <= 0) {
                loadAds(1);
            }
            if (AppConfig.splashApps.size() > 0) {
                showSplashList(AppConfig.splashApps);
            } else {
                loadAds(0);
            }
        } else {
            applySplashJson();
        }
    }

    public void openUrl(String appUrl) {
        Uri uri = Uri.parse(appUrl);
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(in);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(ArrayList<AppItem> data, int splashType) {

        //Main Load
        if (splashType == 0) {
            if (data != null && data.size() > 0) {
                // data is kept by reference, so shuffling AppConfig.splashApps also reorders data,
                // and the row shows the shuffled order.
                AppConfig.splashApps = data;
                Collections.shuffle(AppConfig.splashApps);
                showSplashList(data);
                moreAppsLayout.setVisibility(View.VISIBLE);
            } else {
                // A null or empty reply is stored as an empty list rather than null, so the size()
                // checks in loadContent and onBackPressed always have a list to check.
                AppConfig.splashApps = new ArrayList<AppItem>();
                showSplashList(AppConfig.splashApps);
                // showSplashList has just made the header visible, so hiding it must come after
                // that call.
                moreAppsLayout.setVisibility(View.GONE);
            }
        } else if (splashType == 1) {
            //End Screen Load
            if (data != null && data.size() > 0) {
                AppConfig.exitApps = data;
                Collections.shuffle(AppConfig.exitApps);
            } else {
                AppConfig.exitApps = new ArrayList<AppItem>();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that onBackPressed uses. A RESULT_OK from AlpEndScreen closes
        // this screen too, and any other result keeps it open.
        if (resultCode == RESULT_OK && requestCode == 101) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The list is filled by a type 1 reply. While it is empty, the back key closes the app
        // without the end screen.
        if (AppConfig.exitApps.size() > 0) {
            Intent intent = new Intent(AlpMainScreen.this, AlpEndScreen.class);
            startActivityForResult(intent, 101);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(alpine.group.photopenamelikhe.R.layout.alp_main_screen);

        adLoader = new AlpAppAdGetResponse();
        splashStore = SplashStore.from(AlpMainScreen.this);
        // The string passed as the token is the app name resource.
        sendTokenOnce(getResources().getString(alpine.group.photopenamelikhe.R.string.app_name));
        // Registered on each resume. Nothing in the app acts on the token broadcast, so the
        // receiver only takes its delivery.
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        adContainer = (LinearLayout) findViewById(alpine.group.photopenamelikhe.R.id.ll_ad_container);
        AppSession.loadBanner(this, adContainer);

        splashList = (RecyclerView) findViewById(alpine.group.photopenamelikhe.R.id.rv_splash);
        moreAppsLayout = (RelativeLayout) findViewById(alpine.group.photopenamelikhe.R.id.rlmoreappshead);
        moreLabel = (TextView) findViewById(alpine.group.photopenamelikhe.R.id.txtMore);

        startButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wistart);
        creationButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wicreation);
        rateStarButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wiratestar);
        rateButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wirate);
        shareButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wishare);
        moreButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wimore);
        privacyButton = (ImageView) findViewById(alpine.group.photopenamelikhe.R.id.wiprivacy);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStart = new Intent(AlpMainScreen.this, AddTextv.class);
                // A start from home opens the editor again once the text is made.
                EditorState.firstTime = true;
                startActivity(intentStart);
                // The interstitial is requested after the editor has been started.
                AppSession.showInterstitial();
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStart = new Intent(AlpMainScreen.this, MyCreationActivity.class);
                startActivity(intentStart);
                AppSession.showInterstitial();
            }
        });

        rateStarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("market://details?id=" + getPackageName());
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("market://details?id=" + getPackageName());
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moreAppsLink may have been set from the cached JSON. When the device is offline
                // or the link is null, only the toast is shown.
                if (AppConfig.isOnline(AlpMainScreen.this) && AppConfig.moreAppsLink != null) {
                    openUrl(AppConfig.moreAppsLink);
                } else {
                    Toast.makeText(AlpMainScreen.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AlpPrivacyScreen loads privacyLink directly, so it is opened only when that link
                // is set and the device is online.
                if (AppConfig.isOnline(AlpMainScreen.this) && AppConfig.privacyLink != null) {
                    Intent readIntent = new Intent(AlpMainScreen.this, AlpPrivacyScreen.class);
                    startActivity(readIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        //call session
        AppSession.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each unregister here matches a register in onResume. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the order of these calls must be
        // kept.
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //call session
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("token_for_server_successful"));
        AppSession.resume(this);
    }
}
