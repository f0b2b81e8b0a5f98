/*
 * Before each test, resetAppAndServer restores the stub reply and the app's statics. serve writes
 * json to the data file that the AppServer answers from, so an edit takes effect only after serve.
 * launch grants storage, builds the launch screen and advances the main looper in 100 ms steps
 * until it starts an activity; open then builds that activity from the recorded intent. click
 * returns the intent a tap started, or null if it started none.
 */
package alpine.group.photopenamelikhe.alpapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appserver.AppServer;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static alpine.group.photopenamelikhe.TestSupport.idleUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the alpapp tests: the server stand-in, started once on the port of the app's
 * settings, answering stubs/appserver/apps.json (or the test's edit of it); the app's statics reset;
 * the device online, its connectivity broadcast sticky as on a device.
 */
public abstract class AlpScreens {

    /**
     * Static, so one server per JVM serves every subclass. It is created on the first set-up.
     */
    static AppServer server;
    static File data;
    /** What the server answers: edit it, then serve(). */
    JSONObject json;

    @Before
    public void resetAppAndServer() throws Exception {
        if (server == null) {
            data = File.createTempFile("apps", ".json");
            // The port comes from the ALP_SPLASH_URL environment variable; if it is unset,
            // URI.create receives null and throws.
            server = new AppServer(URI.create(System.getenv("ALP_SPLASH_URL")).getPort(), data);
        }
        // The reply is re-read from the stub each time, so one test's edits never reach the next.
        json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/appserver/apps.json")), StandardCharsets.UTF_8));
        serve();
        // Cleared after serve, so request counts in a test start from zero.
        server.requests.clear();
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.privacyLink = null;
        AppConfig.moreAppsLink = null;
        AppSession.adsEnabled = false;
        online(true);
        // A sticky broadcast also reaches receivers registered later, as on a device.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void serve() throws Exception {
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen that from started last, as the system would. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent. A different class fails the assertion, and
        // no started activity gives a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Launch screen, storage granted: waits until it opens home, and opens home. */
    static ActivityController<AlpMainScreen> launch() {
        grantStorage();
        final AlpLaunchScreen launch = Robolectric.buildActivity(AlpLaunchScreen.class).setup().get();
        assertTrue(idleUntil(() -> {
            // Each poll advances the looper clock by 100 ms, so the launch screen's delayed work
            // can run.
            idleFor(100);
            // peek leaves the intent in place, so open can still consume it.
            return shadowOf(launch).peekNextStartedActivity() != null;
        }, 20000));
        return open(launch, AlpMainScreen.class);
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
