/*
 * Tests the privacy screen that the home privacy button opens. It loads AppConfig.privacyLink into
 * its WebView. The WebView client keeps http and https links inside the page and sends other
 * schemes out through ACTION_VIEW, even when no app can handle them. The back button finishes the
 * screen.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends AlpScreens {

    @Test
    public void loadsThePrivacyLinkOtherSchemesGoOutside() {
        AlpMainScreen home = launch().get();
        home.findViewById(R.id.wiprivacy).performClick();
        AlpPrivacyScreen privacy = open(home, AlpPrivacyScreen.class).get();
        WebView page = privacy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyLink, shadowOf(page).getLastLoadedUrl());
        // The link starts with the loopback address, so the page comes from the local test server.
        assertTrue(AppConfig.privacyLink.startsWith("http://127.0.0.1:"));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning false leaves https loading to the WebView. True means the client took the link
        // over.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://example.org/terms"));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:privacy@example.org"));
        Intent mail = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:privacy@example.org", mail.getDataString());
        // With no activity able to handle mailto, the client still returns true, so the failed
        // start does not escape the client.
        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:privacy@example.org"));

        privacy.findViewById(R.id.backWeb).performClick();
        assertTrue(privacy.isFinishing());
    }
}
