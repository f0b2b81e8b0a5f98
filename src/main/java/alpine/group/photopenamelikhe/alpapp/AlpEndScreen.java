/*
 * Shows an exit-confirmation screen with a four-column grid of promoted apps. The grid is filled
 * from the exit reply of AlpAppAdGetResponse (from 1) or, when offline, from the exit_json that
 * class cached. Yes finishes with RESULT_OK, No finishes without setting a result, and Back does
 * nothing, so the two buttons are the only way out. A NetReceiver listens for connectivity changes
 * while the screen is in the foreground.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlpEndScreen extends AppCompatActivity implements AlpAppAdGetResponse.AdListener, View.OnClickListener {

    AlpAppAdGetResponse adGetter;
    SplashStore prefs;
    RecyclerView appList;
    SplashAdapter adapter;
    BroadcastReceiver connectivityReceiver;
    ImageView yesButton;
    ImageView noButton;


    @Override
    public void onBackPressed() {
        // back is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Yes has no break, so it falls through to the finish() of No; No alone leaves the
            // result unset, which Android reports to the caller as RESULT_CANCELED.
            case R.id.yes:
                setResult(RESULT_OK);
            case R.id.no:
                finish();
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alp_end_screen);


        adGetter = new AlpAppAdGetResponse();
        prefs = SplashStore.from(this);
        initViews();
    }

    private void initViews(){
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        appList = findViewById(R.id.rvApplist);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        setupGrid();
    }

    private void setupGrid(){
        appList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        appList.setLayoutManager(gridLayoutManager);

    }




    /**
     * Builds a new adapter on each call, so the previous list is replaced entirely.
     */
    private void showApps(ArrayList<AppItem> appList) {
        this.appList.setVisibility(View.VISIBLE);
        adapter = new SplashAdapter(this, appList);
        this.appList.setAdapter(adapter);

    }

    private void requestAds() {
        adGetter.fetchAds(AlpEndScreen.this, 1);
    }

    /**
     * Offline fallback that reads the last raw exit reply cached by AlpAppAdGetResponse; an empty
     * cache, malformed JSON or an empty data array leaves the grid as it is.
     */
    private void loadCachedApps() {
        String json = prefs.get("exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray data = new JSONObject(json).getJSONArray("data");
                if (data.length() != 0) {
                    ArrayList<AppItem> items = adGetter.parseApps(data);
                    showApps(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When online, a fresh exit request is always started and the list already held in AppConfig
     * is shown meanwhile; if that list is empty, a second request is queued instead. When offline,
     * only the cache is used.
     */
    public void loadAds() {
        if (AppConfig.isOnline(this)) {
            requestAds();
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            } else requestAds();
        } else loadCachedApps();
    }


    @Override
    public void onResponse(ArrayList<AppItem> items, int from) {
        // Only exit replies (from 1) are handled; a null or empty result still shows an empty
        // grid, and a non-empty one is shuffled in place, so the order can differ on each reply.
        switch (from) {
            case 0:
                break;
            case 1:
                if (items != null && items.size() > 0) {
                    AppConfig.exitApps = items;
                    Collections.shuffle(AppConfig.exitApps);
                } else AppConfig.exitApps = new ArrayList<>();
                showApps(AppConfig.exitApps);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume: each onResume creates a fresh receiver, and
        // this call removes it.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new NetReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
