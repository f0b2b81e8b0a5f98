/*
 * Checks that the home banner and the toast on the creation button follow the server reply, using
 * the server and editable json from AlpScreens.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static alpine.group.photopenamelikhe.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AlpScreens {

    @Test
    public void adsOnlyWhileTheServerEnablesThemSettingsSavedRestoredCleared() throws Exception {
        AlpMainScreen home = launch().get();
        // One child in the ad container means a banner was added, and its id from the reply was
        // saved under googleBannerIdKey.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ll_ad_container)).getChildCount());
        assertEquals("g-banner", AppSession.loadString(app(), AppSession.googleBannerIdKey));
        click(home, R.id.wicreation);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());

        // A new start whose reply sets nothing: the saved settings come back.
        AppSession.googleBannerId = null;
        json.put("status", false);
        serve();
        grantStorage();
        Robolectric.buildActivity(AlpLaunchScreen.class).setup();
        // The request count runs from set-up, so it includes the first launch's requests as well
        // as this start's.
        assertTrue(idleUntil(() -> server.requests.size() >= 4, 5000));
        assertEquals("g-banner", AppSession.googleBannerId);

        // A reply with status true and adsstatus false turns ads off and clears the saved banner
        // id.
        json.put("status", true).put("adsstatus", false);
        serve();
        ShadowToast.reset();
        home = launch().get();
        assertFalse(AppSession.adsEnabled);
        assertEquals("", AppSession.loadString(app(), AppSession.googleBannerIdKey));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_ad_container)).getChildCount());
        click(home, R.id.wicreation);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
