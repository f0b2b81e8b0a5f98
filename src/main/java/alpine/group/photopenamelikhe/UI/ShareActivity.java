/*
 * Shows the finished image and its saved path, and shares that file with an ACTION_SEND intent,
 * either pinned to one app's package or offered through a system chooser. onCreate loads the
 * banner, relaxes the VM policy, restores the path if needed and only then calls bindViews, which
 * reads the statics. Every button funnels into onClick, which rebuilds the share intent on each
 * tap.
 */
package alpine.group.photopenamelikhe.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.alpapp.AppSession;

/**
 * Final screen. It shows SavePhotolatest.canvasBitmap and savedImagePath, both static, so they
 * must be set before this activity starts; the path is kept in the saved state as well.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView facebookButton;
    private ImageView homeButton;
    private ImageView instagramButton;
    private TextView pathText;
    private ImageView previewImage;
    Uri shareUri;
    private ImageView moreButton;
    private ImageView whatsappButton;
    private LinearLayout adContainer;

    /**
     * Reads both SavePhotolatest statics into the preview and path views and registers this
     * activity as the click listener for all five buttons.
     */
    private void bindViews() {
        this.homeButton = (ImageView) findViewById(R.id.ivHome);
        this.homeButton.setOnClickListener(this);
        this.previewImage = (ImageView) findViewById(R.id.iv_Image);
        this.previewImage.setImageBitmap(SavePhotolatest.canvasBitmap);
        this.pathText = (TextView) findViewById(R.id.path);
        this.pathText.setText(SavePhotolatest.savedImagePath);
        this.whatsappButton = (ImageView) findViewById(R.id.wa);
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.fb);
        this.facebookButton.setOnClickListener(this);
        this.instagramButton = (ImageView) findViewById(R.id.insta);
        this.instagramButton.setOnClickListener(this);
        this.moreButton = (ImageView) findViewById(R.id.more);
        this.moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The intent and URI are built before the switch on every tap, including the home button,
        // where they go unused.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authority string is fixed here, unlike the package-name-based one in
            // MyCreationActivity. It has to match the FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            this.shareUri = FileProvider.getUriForFile(this, "alpine.group.photopenamelikhe.provider", new File(SavePhotolatest.savedImagePath));
        } else {
            this.shareUri = Uri.fromFile(new File(SavePhotolatest.savedImagePath));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
        switch (view.getId()) {
            case R.id.fb:
                // setPackage pins the intent to a single app. When that app is absent,
                // startActivity throws ActivityNotFoundException, which is caught here to show a
                // toast; the other two pinned cases work the same way.
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.insta:
                try {

                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivHome:
                // Home just behaves like back, returning to the previous screen.
                onBackPressed();
                return;
            case R.id.more:
                // With no package set, the chooser lets the user pick any app that accepts the
                // image.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            case R.id.wa:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e3) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        adContainer = findViewById(R.id.ll_ad_container);
        AppSession.loadBanner(ShareActivity.this, adContainer);

        // Replaces the VM policy with an empty one, so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // After the process was killed the statics are empty, so the path comes back from the
        // saved state.
        if (savedInstanceState != null && SavePhotolatest.savedImagePath == null) {
            SavePhotolatest.savedImagePath = savedInstanceState.getString("savedImagePath");
        }
        bindViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the path under the same key onCreate reads back, so the two strings must stay
        // identical.
        super.onSaveInstanceState(outState);
        outState.putString("savedImagePath", SavePhotolatest.savedImagePath);
    }
}
