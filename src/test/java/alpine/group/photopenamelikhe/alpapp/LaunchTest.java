/*
 * Robolectric tests of the launch screen. With storage granted, it fetches settings from
 * /splash/34 into the static AppConfig fields, then opens home and finishes. The delay is about
 * four seconds online and one and a half offline. A status of false still opens home, and a
 * storage denial shows a toast and closes the screen.
 */
package alpine.group.photopenamelikhe.alpapp;

import android.Manifest;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static alpine.group.photopenamelikhe.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AlpScreens {

    @Test
    public void onlineFetchesTheSettingsThenOpensHomeAfterFourSeconds() {
        grantStorage();
        AlpLaunchScreen launch = Robolectric.buildActivity(AlpLaunchScreen.class).setup().get();
        // A non-null privacyLink serves as the sign that the settings response has been read.
        assertTrue(idleUntil(() -> AppConfig.privacyLink != null, 10000));
        // The launch makes exactly one request, to the splash settings.
        assertEquals(Arrays.asList("GET /splash/34"), server.requests);
        assertEquals(4, AppConfig.splashApps.size());
        assertEquals("market://search?q=name%20art", AppConfig.moreAppsLink);
        assertTrue(AppConfig.privacyLink.endsWith("/privacy.html"));
        // After 3900 ms nothing has started yet, and another 200 ms passes the 4000 ms mark, when
        // home opens.
        idleFor(3900);
        assertNull(shadowOf(launch).peekNextStartedActivity());
        idleFor(200);
        open(launch, AlpMainScreen.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void statusFalseStillOpensHome() throws Exception {
        // This response holds nothing but a false status.
        json = new JSONObject().put("status", false);
        serve();
        launch();
        assertEquals("GET /splash/34", server.requests.get(0));
        assertTrue(AppConfig.splashApps.isEmpty());
        // With status false, every setting stays empty.
        assertNull(AppConfig.privacyLink);
    }

    @Test
    public void offlineOpensHomeAfterOneAndAHalfSeconds() {
        grantStorage();
        online(false);
        AlpLaunchScreen launch = Robolectric.buildActivity(AlpLaunchScreen.class).setup().get();
        // Offline, nothing has started at 1400 ms, and 200 ms more passes 1500 ms. No request is
        // made.
        idleFor(1400);
        assertNull(shadowOf(launch).peekNextStartedActivity());
        idleFor(200);
        open(launch, AlpMainScreen.class);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void deniedStorageToastsAndCloses() {
        AlpLaunchScreen launch = Robolectric.buildActivity(AlpLaunchScreen.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        // Two permissions were asked for, but denying one of them is enough to toast and close.
        launch.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("cannot run without Storage Permissions"));
        assertTrue(launch.isFinishing());
    }
}
