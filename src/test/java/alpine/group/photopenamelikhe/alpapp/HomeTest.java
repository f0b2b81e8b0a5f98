/*
 * Robolectric tests of the home screen. Each test launches it, then waits with idleUntil for
 * background work to finish before it checks anything. The tests cover the promoted-app row
 * (loaded online, then offline from what the first run saved), the empty-list layout, the install
 * token post, and the intent or toast behind each button. State is shared through the base class's
 * server and json fields and through static AppConfig fields, which the last test sets to null to
 * reach the fallback toasts.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.UI.AddTextv;
import alpine.group.photopenamelikhe.UI.MyCreationActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static alpine.group.photopenamelikhe.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AlpScreens {

    @Test
    public void promotedAppsOnlineThenFromTheSavedJsonOffline() {
        ActivityController<AlpMainScreen> controller = launch();
        AlpMainScreen home = controller.get();
        RecyclerView row = home.findViewById(R.id.rv_splash);
        // Waits up to 5000 ms for two signs: that the exit list was requested, and that four
        // children are laid out. A finished request alone does not mean the adapter has bound its
        // rows.
        assertTrue(idleUntil(() -> server.requests.contains("GET /exit/34") && row.getChildCount() == 4, 5000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlmoreappshead).getVisibility());
        // The first promoted app should open its market details page through ACTION_VIEW.
        row.getChildAt(0).performClick();
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.getDataString().startsWith("market://details?id=example."));
        // The activity is torn down fully, so the offline launch below is a new instance that has
        // to rebuild the four rows from the JSON the first run saved.
        controller.pause().stop().destroy();

        online(false);
        RecyclerView saved = Robolectric.buildActivity(AlpMainScreen.class).setup().get().findViewById(R.id.rv_splash);
        assertTrue(idleUntil(() -> saved.getChildCount() == 4, 2000));
    }

    @Test
    public void emptyListsHideTheHeaderAndBackCloses() throws Exception {
        // The data array is emptied before serve(), so the response holds no apps.
        json.put("data", new JSONArray());
        serve();
        AlpMainScreen home = launch().get();
        RecyclerView row = home.findViewById(R.id.rv_splash);
        // The test waits on the adapter instead of the child count, because with zero items the
        // child count would already match before any data had loaded.
        assertTrue(idleUntil(() -> row.getAdapter() != null, 5000));
        assertEquals(0, row.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.rlmoreappshead).getVisibility());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void installTokenIsSentOnceAndTheFlagStored() {
        launch();
        SharedPreferences prefs = app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
        // The boolean "token" in the package-named preferences marks the token as sent, and "gm"
        // is stored as "1" alongside it.
        assertTrue(idleUntil(() -> prefs.getBoolean("token", false), 5000));
        assertEquals("1", prefs.getString("gm", ""));
        launch();
        // idleUntil with a condition that never holds simply idles the full 300 ms. That gives the
        // second launch time to post again, so the count of one below shows the stored flag stops
        // a repeat.
        idleUntil(() -> false, 300);
        assertEquals(1, server.requests.stream().filter("POST /token"::equals).count());
        // The launch sends the app name string as device_token.
        assertEquals(app().getString(R.string.app_name), server.tokenForm.get("device_token"));
        // The task sends the token it is given, and home takes the token broadcast.
        new AlpSendToken(app()).execute("device-123");
        assertTrue(idleUntil(() -> "device-123".equals(server.tokenForm.get("device_token")), 5000));
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("token_for_server_successful"));
        // There is no assertion after the broadcast. The test only requires that home handles it
        // without failing.
        idleUntil(() -> false, 100);
    }

    @Test
    public void homeButtons() throws Exception {
        AlpMainScreen home = launch().get();
        // click returns the intent that the button started, and the test compares its target
        // class.
        assertEquals(AddTextv.class.getName(), click(home, R.id.wistart).getComponent().getClassName());
        assertEquals(MyCreationActivity.class.getName(), click(home, R.id.wicreation).getComponent().getClassName());
        String market = "market://details?id=" + home.getPackageName();
        // The star and the rate buttons both open this app's own market page.
        assertEquals(market, click(home, R.id.wiratestar).getDataString());
        assertEquals(market, click(home, R.id.wirate).getDataString());
        assertEquals(AppConfig.moreAppsLink, click(home, R.id.wimore).getDataString());
        assertEquals(AlpPrivacyScreen.class.getName(), click(home, R.id.wiprivacy).getComponent().getClassName());

        // The started intent carries the share intent in EXTRA_INTENT, the way a chooser does.
        Intent share = click(home, R.id.wishare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.playStoreLink + home.getPackageName()));
        // Sharing writes "Name Art.png" into the external cache, and decoding it proves the file
        // is a readable image.
        File icon = new File(home.getExternalCacheDir(), "Name Art.png");
        byte[] png = Files.readAllBytes(icon.toPath());
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        // With checkActivities(true), starting an activity that nothing resolves throws
        // ActivityNotFoundException. Each of the next clicks therefore has to fall back to its
        // toast.
        shadowOf(app()).checkActivities(true);
        click(home, R.id.wirate);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Setting the static link to null forces the more-apps button into its no-connection
        // branch.
        AppConfig.moreAppsLink = null;
        click(home, R.id.wimore);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        AppConfig.privacyLink = null;
        click(home, R.id.wiprivacy);
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
