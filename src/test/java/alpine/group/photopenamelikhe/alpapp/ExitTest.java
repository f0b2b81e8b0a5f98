/*
 * Tests for the exit screen reached by pressing Back on home once the exit app list has loaded
 * from the server. exitFrom presses Back, takes the intent home started for a result and builds
 * AlpEndScreen from it, and each test checks the app grid and the yes and no answers.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static alpine.group.photopenamelikhe.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends AlpScreens {

    /** Back on home, once the exit apps are in: the exit screen, opened as home asks for it. */
    private AlpEndScreen exitFrom(AlpMainScreen home) {
        home.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Home must ask for the exit screen with request code 101.
        assertEquals(101, asked.requestCode);
        return Robolectric.buildActivity(AlpEndScreen.class, asked.intent).setup().get();
    }

    @Test
    public void yesClosesTheAppNoReturnsBackIsIgnored() {
        AlpMainScreen home = launch().get();
        // The reply lists four exit apps, and they load asynchronously after home opens.
        assertTrue(idleUntil(() -> AppConfig.exitApps.size() == 4, 5000));
        AlpEndScreen exit = exitFrom(home);
        RecyclerView grid = exit.findViewById(R.id.rvApplist);
        assertTrue(idleUntil(() -> grid.getChildCount() == 4, 5000));
        // Back on the exit screen is ignored, and only the buttons close it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());

        exit = exitFrom(home);
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // The result is handed to home by hand, and RESULT_OK makes home finish.
        shadowOf(home).receiveResult(new Intent(home, AlpEndScreen.class), Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineTheListComesFromTheSavedJson() {
        AlpMainScreen home = launch().get();
        assertTrue(idleUntil(() -> AppConfig.exitApps.size() == 4, 5000));
        // One app left in memory: the four shown come from the saved reply.
        AppConfig.exitApps.subList(1, 4).clear();
        // Offline, the list cannot be fetched again, so the four apps the grid shows can only come
        // from the saved reply.
        online(false);
        RecyclerView grid = exitFrom(home).findViewById(R.id.rvApplist);
        assertTrue(idleUntil(() -> grid.getChildCount() == 4, 2000));
    }
}
