/*
 * Shows the page at AppConfig.privacyLink in a full-screen WebView with JavaScript and pinch zoom
 * turned on. The back icon calls onBackPressed, so it acts like the system back key. Links load in
 * place only for http and https, and other schemes are handed to outside apps. Load errors appear
 * as a toast with the WebView's description text.
 */
package alpine.group.photopenamelikhe.alpapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AlpPrivacyScreen extends AppCompatActivity {

    private WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(alpine.group.photopenamelikhe.R.layout.alp_policy_screen);

        backButton = (ImageView)findViewById(alpine.group.photopenamelikhe.R.id.backWeb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(alpine.group.photopenamelikhe.R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        // Scripts may run, and they may open windows without a user tap.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An initial scale of 1, together with overview mode and a wide viewport, starts the page
        // zoomed out so its width fits the screen.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Built-in zoom is on while its on-screen buttons are hidden, so zooming is by pinch only.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the older callback form, which takes a code and a description. Only the
                // description text is shown.
                Toast.makeText(AlpPrivacyScreen.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https stay inside the WebView. Other schemes such as mailto: or
                // market: go to an external app, and if no app handles them, the page stays as it is.
                if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Returning false lets the WebView load the http or https link itself.
                return false;
            }
        });
        // AlpMainScreen opens this screen only when privacyLink is non-null and the device is
        // online.
        webView.loadUrl(AppConfig.privacyLink);
    }
}
