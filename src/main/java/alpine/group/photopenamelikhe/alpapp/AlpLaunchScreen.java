/*
 * Runs the launch screen. On Android M and later it first makes sure both storage permissions are
 * granted. It then either opens the main screen after a short delay when offline, or requests the
 * splash ad configuration when online. When that request ends, whether it succeeded or failed, the
 * screen stores the splash app list, initializes the Google and Facebook ad SDKs with the settings
 * AppSession then holds, and opens the main screen after a longer delay. The shared Handler
 * carries both delayed starts so onDestroy can cancel them.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlpLaunchScreen extends AppCompatActivity implements AlpAppAdGetResponse.AdListener {

    private AlpAppAdGetResponse fetcher;
    // Holds the delayed start of the main screen, so leaving this screen can cancel it.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.alp_launch_screen);
        fetcher = new AlpAppAdGetResponse();
        // Below M, permissions are granted at install time, so the flow goes straight to
        // startNext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            startNext();
        }
    }

    @Override
    protected void onDestroy() {
        AppSession.release();
        // Removing every pending callback keeps a delayed openMainScreen from starting the main
        // screen after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Collects each storage permission not yet granted and asks for all of them in one request
     * with code 111, which onRequestPermissionsResult matches; if none are missing, it continues
     * at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionRequestCode = 111;
            List<String> permissionsList = new ArrayList<>();
            List<String> permissionNeeded = new ArrayList<>();

            if (!checkPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionNeeded.add("Read Storage");
            if (!checkPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionNeeded.add("Write Storage");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
            } else {
                startNext();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
        switch (permissionRequestCode) {
            case 111:
                // Both permissions default to granted, because one that was already granted was
                // not requested and so has no result here; the actual results then overwrite the
                // defaults. For example, if only WRITE was requested and it was denied, WRITE maps
                // to PERMISSION_DENIED, so the toast shows and the screen closes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                    startNext();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\n"
                                + "Relaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        }
    }

    private void fetchAds(int type){
        if(type == 0 || type == 1) {
            fetcher.fetchAds(this, type);
        }
    }

    /**
     * Adds the permission to the list when it is not granted; returns false only when it is
     * missing and no rationale should be shown, so the return value does not decide whether it is
     * requested.
     */
    private boolean checkPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private void startNext() {
        // Offline there is no reply to wait for, so the main screen opens after 1500 ms; online,
        // onResponse schedules it instead.
        if (!AppConfig.isOnline(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainScreen();
                }
            }, 1500);
        } else {
            fetchAds(0);
        }
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, AlpMainScreen.class);
        startActivity(intent);
        // finish() takes the launch screen off the back stack, so Back from the main screen does
        // not return here.
        AppSession.markLaunched();
        finish();
    }

    @Override
    public void onResponse(ArrayList<AppItem> items, int from) {
        switch (from) {
            case 0:
                // A null or empty result becomes an empty list, so the stored list is never null
                // after a reply.
                AppConfig.splashApps = items != null && items.size() > 0 ? items : new ArrayList<AppItem>();
                break;
            case 1:
                AppConfig.exitApps = items != null && items.size() > 0 ? items : new ArrayList<AppItem>();
                break;
        }
        // By now AppSession holds the IDs from this reply when its status was true (blank if ads
        // were off); otherwise it holds the values fetchAds restored from storage.
        MobileAds.initialize(this, AppSession.googleAppId);

        AudienceNetworkAds.initialize(this);
        AppSession.prepareAds(this);

        // The 4000 ms delay is scheduled however the reply ended, so a failed fetch still leads to
        // the main screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainScreen();
            }
        }, 4000);
    }
}
