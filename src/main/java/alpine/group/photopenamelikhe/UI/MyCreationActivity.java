/*
 * Lists saved images from the Name Art folder on external storage and shows them in a two-column
 * grid through CreationAdapter. The static creationPaths list is the shared state: onCreate clears
 * and refills it, and every adapter callback (zoom, share, delete, set as wallpaper) takes a
 * position that indexes into it. Deleting removes the file and the list entry together, then
 * refreshes the adapter and shows the empty-state layout once nothing is left.
 */
package alpine.group.photopenamelikhe.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import gestures.ZoomTouchListener;
import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.alpapp.AppSession;
import creations.CreationAdapter;

public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.CreationActionListener {
    /**
     * Static, so it outlives an activity instance, and onCreate clears it before loading. Adapter
     * positions are used directly as indexes into it.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    ImageView backButton;
    RecyclerView creationList;
    private LinearLayout noImageLayout;
    CreationAdapter adapter;
    private ImageView zoomView;

  private LinearLayout adContainer;

    /**
     * Adds every file in root larger than 1024 bytes whose path contains .jpg, .png or .jpeg
     * anywhere, which is a substring test rather than an extension check. A null listing, as for a
     * missing folder, just prints a message and leaves the list as it was.
     */
    private void loadImages(File root) {
        File[] filesAll = root.listFiles();
        if (filesAll != null) {
            for (int i = filesAll.length - 1; i >= 0; i--) {
                String file = filesAll[i].toString();
                File image = new File(file);
                Log.d("" + image.length(), "" + image.length());
                // Files of 1024 bytes or fewer are only logged; they are neither added nor removed
                // from disk.
                if (image.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (image.toString().contains(".jpg") || image.toString().contains(".png") || image.toString().contains(".jpeg")) {
                    creationPaths.add(file);
                }
                System.out.println(file);
            }
            // Sort then reverse gives descending string order, which overrides the backwards loop
            // above. Because the order is lexical, img_1, img_10 and img_2 end up as img_2,
            // img_10, img_1.
            Collections.sort(creationPaths);
            Collections.reverse(creationPaths);
            return;
        }
        System.out.println("Empty Folder");
    }

    /**
     * Decodes the whole file as ARGB_8888 and sets it as wallpaper. The suggested size is half the
     * screen, e.g. 1080x1920 gives 540x960. An IOException prints a stack trace and shows a
     * toast.
     */
    private void setWallpaper(String message, String filePath) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            myWallpaperManager.setBitmap(BitmapFactory.decodeFile(filePath, opt));
            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(this, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Wallpaper not set", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Full-screen dialog sized to the display.
     * The position must be valid in creationPaths. The plain path is loaded through Uri.parse.
     */
    @Override
    public void showZoomDialog(int position) {
        Dialog dialog = new Dialog(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);
        // setLayout comes after setContentView so the window takes the full display width and
        // height read above.
        dialog.getWindow().setLayout(width, height);
        this.zoomView = (ImageView) dialog.findViewById(R.id.iv_creationzoom);
        this.zoomView.setImageURI(Uri.parse(creationPaths.get(position)));
        this.zoomView.setOnTouchListener(new ZoomTouchListener());
        dialog.show();
    }

    @Override
    public void shareImage(int position) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, a content URI from FileProvider under the authority packageName +
            // ".provider" is shared; getUriForFile throws IllegalArgumentException if the file
            // lies outside the paths configured for that provider. Older releases share a plain
            // file URI.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(creationPaths.get(position)));
        } else {
            uri = Uri.fromFile(new File(creationPaths.get(position)));
        }
        // The text extra carries a link built from the package name alongside the image stream.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
    }

    @Override
    public void confirmDelete(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want delete this?");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(MyCreationActivity.creationPaths.get(position));
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed even when the file no longer exists, keeping the list in
                // step with the folder. The empty-state layout is only made visible here, never
                // hidden again.
                MyCreationActivity.creationPaths.remove(position);
                MyCreationActivity.this.adapter.refresh();
                if (MyCreationActivity.creationPaths.size() == 0) {
                    MyCreationActivity.this.noImageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    @Override
    public void confirmWallpaper(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.app_name);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage("Do you Wanna set This image As Wallpaper ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyCreationActivity.this.setWallpaper("Name Art", MyCreationActivity.creationPaths.get(position));
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.setCancelable(true);
            }
        });
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);


        adContainer = findViewById(R.id.ll_ad_container);
        AppSession.loadBanner(MyCreationActivity.this, adContainer);

        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        this.noImageLayout = (LinearLayout) findViewById(R.id.noimage);
        // Cleared first because the static list keeps entries from earlier instances; without this
        // each visit would append the folder again.
        creationPaths.clear();
        loadImages(new File(Environment.getExternalStorageDirectory().getPath() + "/Name Art/"));
        // Empty-state visibility is set from the freshly loaded list before the adapter is
        // attached.
        this.noImageLayout.setVisibility(creationPaths.size() == 0 ? View.VISIBLE : View.GONE);
        this.creationList = (RecyclerView) findViewById(R.id.rv_mycreation);
        this.creationList.setHasFixedSize(true);
        this.creationList.setLayoutManager(new GridLayoutManager(this, 2));
        this.adapter = new CreationAdapter(this, this, creationPaths);
        this.creationList.setAdapter(this.adapter);
    }
}
