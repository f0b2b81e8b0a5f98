/*
 * Runs an editing screen where a square canvas holds a background image or solid color, image
 * stickers, and a layer of text stickers, with a bottom toolbar that switches between the tool
 * panels. A background comes from a gallery pick that is cropped square by UCrop and loaded in
 * onActivityResult, from the thumbnail bar, or from the palette and color picker. Text stickers
 * are built in AddTextv and handed over through static EditorState fields that onResume adds to
 * the canvas. EditorState.selectedTextSticker records the current text sticker, and the font rows
 * and text color picker act on it. Saving must run captureCanvas before saveToStorage, because
 * saveToStorage writes the static canvasBitmap as a PNG, registers it with MediaStore, and then
 * the image is shared or ShareActivity opens.
 */
package alpine.group.photopenamelikhe.UI;

import alpine.group.photopenamelikhe.HorizontalListView;
import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.StickerAdapter;
import alpine.group.photopenamelikhe.StickerImageView;
import alpine.group.photopenamelikhe.alpapp.AppSession;
import adapters.ThumbnailAdapter;
import models.ThumbnailItem;
import editor.EditorState;
import editor.ThumbnailCatalog;
import editor.ThumbnailClickListener;
import views.ClearableView;
import views.ResettableView;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCrop;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements View.OnClickListener so that one onClick method handles every toolbar and panel view
 * that onCreate registers with setOnClickListener(this).
 */
public class SavePhotolatest extends AppCompatActivity implements View.OnClickListener {
    /**
     * galleryRequestCode is 1. cropRequestCode has no initializer, so it is 0. onActivityResult
     * tells results apart only by these two values and by UCrop.REQUEST_CROP.
     */
    private static int galleryRequestCode = 1, cropRequestCode;
    /**
     * mainLayout is the canvas that captureCanvas renders, and image stickers are added to it as
     * children; resetViewControls walks the children of the two panel layouts.
     */
    RelativeLayout mainLayout, stickerPanelOne, stickerPanelTwo;
    /**
     * The image sticker now in edit mode; it stays null until addStickerFromResource adds the
     * first sticker.
     */
    private StickerImageView activeSticker;
    /**
     * onCreate replaces this default with the app name between slashes, and saveToStorage appends
     * it straight to the storage root, so it must keep a slash at each end.
     */
    public static String folderName = "/Name Art/";
    LinearLayout textButton, galleryButton, removeButton, brushButton, shareButton, stickerButton
            , fontStyleButton, fontButton, paletteContainer
            , drawLayout, editTextLayout, fontListContainer, fontStyleLayout, fontListLayout;
    TextView addTextButton;
    HorizontalScrollView stickerBarScroll;
    ImageView colorButton, stickerTextButton,  bgImage, bgImageAlt;
    /**
     * lay_remove drops the last entry of this list, and an empty list is left as it is.
     */
    ArrayList<View> viewStack = new ArrayList<>();
    boolean textMode = true;
    /**
     * Both color pickers open with this value and both store the chosen color in it, so a
     * background pick also changes the color the text picker starts from.
     */
    int textColor = Color.parseColor("#000000");
    HorizontalListView stickerListView;
    /**
     * Palette swatch colors; loadColorItems adds one swatch row for each entry, in array order.
     */
    int colorIds[] = {R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6, R.color.c7, R.color.c8, R.color.c9, R.color.c10
            , R.color.c11, R.color.c12, R.color.c13, R.color.c14, R.color.c15, R.color.c16, R.color.c17, R.color.c18, R.color.c19, R.color.c20};
    /**
     * The static fields are shared by every instance of the activity: saveToStorage sets savedFile
     * and savedImagePath, captureCanvas sets canvasBitmap, and registerImageInMediaStore and
     * shareImage read savedFile.
     */
    public static File savedFile;
    public static Bitmap canvasBitmap;
    public static String savedImagePath;
    /**
     * Asset font file names passed unchanged to Typeface.createFromAsset, so their case must match
     * the asset files exactly. A font's position sets its label: the first entry is shown as "Name
     * 1".
     */
    String fontFiles[] = {"a19.ttf", "a20.otf", "a21.otf", "a22.ttf", "a23.ttf", "a24.ttf", "a25.ttf", "a26.ttf", "a27.otf", "a28.ttf",
            "a29.ttf", "a1.ttf",
            "a87.ttf", "a90.TTF", "a92.otf", "a93.otf", "a94.ttf", "a95.OTF",
            "a96.TTF", "a97.ttf", "a98.TTF", "a100.otf", "a101.ttf",
            "a2.TTF", "a4.ttf", "a5.ttf", "a6.ttf", "a7.otf", "a8.ttf", "a9.ttf",
            "a10.TTF", "a11.ttf", "a12.ttf", "a13.ttf", "a14.otf", "a102.otf",
            "a103.otf", "a104.ttf", "a105.ttf", "a106.ttf", "a107.ttf", "a108.ttf",
            "a109.otf","a15.ttf", "a16.TTF", "a17.ttf", "a18.ttf", "a110.ttf",
            "a111.ttf", "a112.ttf", "a113.ttf", "a114.ttf", "a115.TTF", "a116.ttf",
            "a30.TTF", "a31.otf", "a32.ttf", "a33.otf", "a34.otf",
            "a35.otf", "a36.ttf", "a37.ttf", "a38.ttf", "a39.TTF", "a40.ttf", "a41.ttf",
            "a43.ttf", "a44.ttf", "a45.otf", "a46.ttf", "a47.ttf", "a48.ttf",
            "a49.ttf", "a50.ttf", "a51.ttf", "a52.ttf", "a53.ttf", "a54.ttf",
            "a55.ttf", "a56.ttf", "a57.otf", "a58.ttf",
            "a59.ttf", "a60.ttf", "a61.otf", "a62.TTF", "a63.ttf", "a64.ttf",
            "a65.ttf", "a66.ttf", "a67.ttf", "a68.ttf", "a69.ttf", "a70.ttf",
            "a71.otf", "a72.ttf", "a73.ttf", "a74.ttf", "a75.otf", "a76.TTF",
            "a77.TTF", "a78.otf", "a79.ttf", "a80.ttf", "a81.TTF", "a82.ttf",
            "a83.ttf", "a84.ttf", "a85.otf", "a86.ttf"

    };
    /**
     * Hosts the text stickers and other Sticker objects, kept apart from the StickerImageView
     * children that are added to mainLayout.
     */
    StickerView stickerView;
    /**
     * Holds the text sticker that onResume most recently added to the canvas.
     */
    TextSticker lastSticker = null;
    RecyclerView stickerBar;
    int saveCount = 0;
    String pendingText = "";
    /**
     * ButterKnife fills these fields during ButterKnife.bind in onCreate, and
     * highlightToolbarButton swaps their icons, so it must not run before binding.
     */
    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_frames)
    ImageView ivFrames;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    @BindView(R.id.iv_brush)
    ImageView ivBrush;
    /**
     * Image stickers in stacking order, with the tail as the front-most entry; the listener in
     * addStickerFromResource keeps it up to date.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Sticker drawables offered in the HorizontalListView; a tapped row's position indexes
     * straight into this array.
     */
    int stickerIds[] = {R.drawable.str_1, R.drawable.str_2, R.drawable.str_3, R.drawable.str_4, R.drawable.str_5, R.drawable.str_6, R.drawable.str_7, R.drawable.str_8, R.drawable.str_9, R.drawable.str_10
            , R.drawable.str_11, R.drawable.str_12, R.drawable.str_13, R.drawable.str_14, R.drawable.str_15, R.drawable.str_16, R.drawable.str_17, R.drawable.str_18, R.drawable.str_19, R.drawable.str_20};

    /**
     * Takes edit mode from the current sticker, wires a new full-canvas StickerImageView to keep
     * stickerViews in step, adds it to mainLayout, and makes it active. stickerView is brought to
     * the front both before and after, because addView places the new child on top, and the second
     * call lifts the text layer back above it.
     */
    private void addStickerFromResource(int res) {
        clearActiveSticker();
        stickerView.bringToFront();
        final StickerImageView sticker = new StickerImageView(this);
        sticker.setImageResource(res);
        sticker.setOperationListener(new StickerImageView.StickerOperationListener() {
            public void onRemove() {
                // Removes the sticker from both the list and the layout, so a deleted sticker
                // leaves no entry behind.
                stickerViews.remove(sticker);
                mainLayout.removeView(sticker);
            }

            // Moves edit mode from the previous sticker to the tapped one; it expects
            // activeSticker to be set already, which happens when the first sticker is added.
            public void onSelect(StickerImageView sticker1) {
                activeSticker.setInEdit(false);
                activeSticker = sticker1;
                activeSticker.setInEdit(true);
            }

            public void onBringToFront(StickerImageView sticker1) {
                // Moves the sticker to the end of the list. For example, with [A, B, C] and A
                // tapped, n is 0, A is removed, and the list becomes [B, C, A]. A sticker that is
                // already last is left alone.
                int n = stickerViews.indexOf(sticker1);
                if (n == stickerViews.size() - 1) {
                    return;
                }
                StickerImageView frontSticker = (StickerImageView) stickerViews.remove(n);
                // Adding at index size() is the same as appending, which puts the sticker at the
                // front-most position.
                stickerViews.add(stickerViews.size(), frontSticker);
            }
        });
        // MATCH_PARENT in both directions makes each sticker view cover the whole canvas, so it
        // can take touches anywhere on it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(sticker, lp);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
        stickerView.bringToFront();
    }

    /**
     * Switches edit mode so that only one image sticker shows its edit state at a time; the null
     * check covers the first sticker.
     */
    private void setActiveSticker(StickerImageView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Clears all five toolbar buttons to their plain background and default icon, then highlights
     * one. The codes are 1 text, 2 gallery, 3 sticker button (masking icon), 4 font style (draw
     * icon) and 5 brush (sticker icon); any other value leaves every button plain.
     */
    private void highlightToolbarButton(int buttonClicked) {
        textButton.setBackgroundDrawable(null);
        galleryButton.setBackgroundDrawable(null);
        stickerButton.setBackgroundDrawable(null);
        fontStyleButton.setBackgroundDrawable(null);
        brushButton.setBackgroundDrawable(null);

        ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_image));
        ivFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_masking));
        ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw));
        ivBrush.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker));

        // For example, onClick for lay_brush passes 5, which gives brushButton the palette
        // background and ivBrush the selected sticker icon.
        switch (buttonClicked) {
            case 1:
                textButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_selected));
                break;
            case 2:
                galleryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_image_selected));
                break;
            case 3:
                stickerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_masking_selected));
                break;
            case 4:
                fontStyleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw_selected));
                break;
            case 5:
                brushButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivBrush.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker2));
                break;
        }
    }

    /**
     * Fills the horizontal sticker list from stickerIds; tapping a row adds that drawable to the
     * canvas as a new image sticker.
     */
    private void setupStickerList() {
        StickerAdapter adapter = new StickerAdapter(this, stickerIds);
        stickerListView.setAdapter(adapter);
        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int res = stickerIds[position];
                addStickerFromResource(res);
            }
        });
    }

    /**
     * Only takes edit mode away from the sticker; activeSticker keeps its reference, so a later
     * selection still switches from it.
     */
    private void clearActiveSticker() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Asks for any image through a chooser; the picked content URI comes back to onActivityResult
     * under galleryRequestCode.
     */
    private void openGallery() {
        Intent in = new Intent();
        in.setType("image/*");
        in.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(in, "Select File"), galleryRequestCode);
    }

    /**
     * Tells the media scanner about the file just written, then inserts a MediaStore row with its
     * absolute path and PNG type. It reads savedFile, so it is only called after saveToStorage has
     * set that field.
     */
    private void registerImageInMediaStore() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(savedFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        // From KitKat on only the system may send MEDIA_MOUNTED; an app gets a SecurityException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, savedFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    /**
     * Adds one clickable swatch to fontStyleLayout for each palette color, in order.
     */
    void loadColorItems() {
        for (int i = 0; i < colorIds.length; i++)
            addColorItem(colorIds[i], i + 1);
    }

    /**
     * Inflates a swatch row and paints it with the color. Tapping it swaps the background to the
     * solid color layer. Any exception while setting up the row is printed, and the row is still
     * added.
     */
    void addColorItem(final int colorId, int index) {
        View convertView = getLayoutInflater().inflate(R.layout.row_image, null);
        try {
            View iv2 = convertView.findViewById(R.id.img_show);
            iv2.setBackgroundColor(getResources().getColor(colorId));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the image layer and showing bgImageAlt makes the solid color the
                    // visible background and the one captureCanvas records.
                    bgImage.setVisibility(View.GONE);
                    bgImageAlt.setVisibility(View.VISIBLE);
                    bgImageAlt.setBackgroundColor(getResources().getColor(colorId));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontStyleLayout.addView(convertView);
    }

    /**
     * Builds one font row labelled "Name" plus index + 1 and drawn in that font; tapping the row
     * applies the font to the selected text sticker.
     */
    void addFontItem(final String fontName, int index) {
        View convertView = getLayoutInflater().inflate(R.layout.text_raw_item, null);
        try {
            TextView txtFont = (TextView) convertView.findViewById(R.id.txtFont);
            txtFont.setText("Name " + (index + 1));
            txtFont.setTypeface(Typeface.createFromAsset(this.getAssets(), fontName));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EditorState.selectedTextSticker is set by the StickerView callbacks in
                    // onCreate and by onResume; without it the row only shows a toast.
                    if (EditorState.selectedTextSticker == null) {
                        Toast.makeText(getApplication(), "Please select text first", Toast.LENGTH_LONG).show();
                    } else {
                        EditorState.selectedTextSticker.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                        // The sticker view has to redraw the changed sticker before the new
                        // typeface appears.
                        stickerView.redraw(EditorState.selectedTextSticker);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontListLayout.addView(convertView);
    }

    /**
     * Empties fontListContainer, then adds one row for each font file, in array order, to
     * fontListLayout.
     */
    public void loadFontItems() {
        fontListContainer.removeAllViews();
        for (int i = 0; i < fontFiles.length; i++)
            addFontItem(fontFiles[i], i);
    }

    /**
     * Opens a color dialog that starts at textColor. OK stores the color and, if a text sticker is
     * selected, recolors it and redraws it; Cancel changes nothing.
     */
    protected void openTextColorPicker() {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                if (EditorState.selectedTextSticker != null) {
                    EditorState.selectedTextSticker.setTextColor(textColor);
                    stickerView.redraw(EditorState.selectedTextSticker);
                }
            }
        });
        colorPicker.show();
    }

    /**
     * Opens the same dialog for the background. OK stores the color in textColor as well, and
     * shows it on the solid color layer in place of the image layer.
     */
    protected void openBackgroundColorPicker() {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                bgImage.setVisibility(View.GONE);
                bgImageAlt.setVisibility(View.VISIBLE);
                bgImageAlt.setBackgroundColor(color);
            }
        });
        colorPicker.show();
    }

    /**
     * Visits every child of both panels: a ResettableView has reset called on it and a
     * ClearableView has clear called on it. A child that implements both gets reset first, then
     * clear.
     */
    public void resetViewControls() {
        for (int i = 0; i < stickerPanelOne.getChildCount(); i++) {
            if (stickerPanelOne.getChildAt(i) instanceof ResettableView)
                ((ResettableView) stickerPanelOne.getChildAt(i)).reset();
            if (stickerPanelOne.getChildAt(i) instanceof ClearableView)
                ((ClearableView) stickerPanelOne.getChildAt(i)).clear();
        }
        for (int i = 0; i < stickerPanelTwo.getChildCount(); i++) {
            if (stickerPanelTwo.getChildAt(i) instanceof ResettableView)
                ((ResettableView) stickerPanelTwo.getChildAt(i)).reset();
            if (stickerPanelTwo.getChildAt(i) instanceof ClearableView)
                ((ClearableView) stickerPanelTwo.getChildAt(i)).clear();
        }
    }

    /**
     * Renders mainLayout, with its background, image stickers and text layer, into a bitmap. The
     * bitmap is copied out of the drawing cache before destroyDrawingCache releases the cache. The
     * result is stored in the static canvasBitmap for saveToStorage and also returned.
     */
    public Bitmap captureCanvas() {
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        canvasBitmap = null;
        canvasBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache(true));
        mainLayout.destroyDrawingCache();
        mainLayout.setWillNotCacheDrawing(false);
        return canvasBitmap;
    }

    /**
     * Writes canvasBitmap as a lossless PNG named IMG_ followed by the timestamp pattern (eight
     * date digits, an underscore, six time digits) inside folderName on external storage. It
     * returns true once the file is written and registered. Any exception is logged and the method
     * returns false.
     */
    public boolean saveToStorage() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The storage root path plus folderName, for example the root followed by the app name
            // folder.
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName;
            try {
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the output stream below throws and the method returns false.
                    folder.mkdirs();
                }
                savedFile = new File(folderPath, "IMG_" + timeStamp + ".png");
                savedFile.createNewFile();
                OutputStream out = new FileOutputStream(savedFile);
                savedImagePath = savedFile.getAbsolutePath();
                try {
                    // Quality 100 is passed, but the PNG format is lossless, so that value does
                    // not change the output.
                    canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Registration runs only after the stream is closed, so the scanner and MediaStore
                // see the complete file.
                registerImageInMediaStore();
                return true;
            } catch (Exception e) {
                Log.e("saveToExternalStorage()", e.getMessage());
                return false;
            }
        } catch (Exception e2) {
            Log.e("saveToExternalStorage()", e2.getMessage());
            return false;
        }
    }

    public void shareImage() {
        captureCanvas();
        saveToStorage();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedFile));
        share.putExtra(Intent.EXTRA_TEXT, "Share via: \nhttp://play.google.com/store/apps/details?id=" + getPackageName());
        // If the chooser cannot be started, the exception is dropped and the screen stays as it
        // is.
        try {
            startActivity(Intent.createChooser(share, "Share photo"));
        } catch (Exception e) {
        }
    }

    /**
     * Crop settings for every UCrop launch: PNG output at quality 90, a fixed 1:1 aspect ratio to
     * match the square canvas, hidden bottom controls, and toolbar and frame colors from the
     * theme.
     */
    public UCrop.Options buildCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setCropFrameColor(getResources().getColor(R.color.colorAccent));
        options.setHideBottomControls(true);
        options.withAspectRatio(1.0f, 1.0f);
        return options;
    }

    /**
     * Handles results only when resultCode is RESULT_OK. A gallery or cropRequestCode result
     * starts UCrop, and a UCrop.REQUEST_CROP result loads the cropped file as the background
     * image.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri sourceUri;
            File destFile;
            Bitmap bitmap = null;
            // Every crop writes to the same cache file, croppedImage.png, so each new crop
            // replaces the previous one.
            if (requestCode == galleryRequestCode) {
                sourceUri = data.getData();
                destFile = new File(getCacheDir(), "croppedImage.png");
                UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(destFile));
                uCrop.withOptions(buildCropOptions());
                uCrop.start(this);
            } else if (requestCode == cropRequestCode) {
                if (data.getData() == null) {
                    Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    sourceUri = data.getData();
                    destFile = new File(getCacheDir(), "croppedImage.png");
                    UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(destFile));
                    uCrop.withOptions(buildCropOptions());
                    uCrop.start(this);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri uri = UCrop.getOutput(data);
                // Only a file-scheme output is loaded; any other URI leaves the background
                // unchanged.
                if (uri != null && uri.getScheme().equals("file")) {
                    try {
                        // After the bitmap loads, the image layer is shown in place of the solid
                        // color layer, and hasChanges is set so the save action is allowed.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        bgImage.setVisibility(View.VISIBLE);
                        bgImageAlt.setVisibility(View.GONE);
                        bgImage.setImageBitmap(bitmap);
                        EditorState.hasChanges = true;
                    } catch (Throwable e) {
                        Log.e("ERROS - uCrop", uri.toString(), e);
                    }
                }
            }
        }
    }

    /**
     * Every click first scrolls the sticker bar back to its start, then shows or hides the panels
     * for the tapped id. Most tool buttons also highlight their toolbar entry and call
     * resetViewControls.
     */
    public void onClick(View v) {
        stickerBarScroll.smoothScrollTo(0, 0);
        switch (v.getId()) {

            // The brush tool shows only the color palette container and hides the text, sticker
            // and font panels.
            case R.id.lay_brush:
                highlightToolbarButton(5);
                editTextLayout.setVisibility(View.GONE);
                stickerBarScroll.setVisibility(View.GONE);
                stickerBar.setVisibility(View.GONE);
                fontListContainer.setVisibility(View.GONE);
                fontStyleLayout.setVisibility(View.GONE);
                paletteContainer.setVisibility(View.VISIBLE);
                resetViewControls();
                return;
            // The font button is registered in onCreate, but a click on it does nothing.
            case R.id.lay_font:
                return;
            // The font style button opens the background color picker once it has hidden the other
            // panels.
            case R.id.lay_font_style:
                highlightToolbarButton(4);
                resetViewControls();
                stickerView.bringToFront();
                editTextLayout.setVisibility(View.GONE);
                fontListContainer.setVisibility(View.GONE);
                stickerBar.setVisibility(View.GONE);
                fontListContainer.setVisibility(View.GONE);
                paletteContainer.setVisibility(View.GONE);
                openBackgroundColorPicker();
                return;
            case R.id.lay_gallery:
                highlightToolbarButton(2);
                editTextLayout.setVisibility(View.GONE);
                openGallery();
                return;
            case R.id.lay_remove:
                resetViewControls();
                if (!viewStack.isEmpty()) {
                    viewStack.remove(viewStack.size() - 1);
                }
                return;
            // The share button leaves the sticker bar and font panels visible, then captures,
            // saves and shares the canvas.
            case R.id.lay_share:
                stickerView.bringToFront();
                editTextLayout.setVisibility(View.GONE);
                stickerBarScroll.setVisibility(View.GONE);
                stickerBar.setVisibility(View.VISIBLE);
                fontListContainer.setVisibility(View.VISIBLE);
                fontStyleLayout.setVisibility(View.VISIBLE);
                paletteContainer.setVisibility(View.GONE);
                resetViewControls();
                shareImage();
                return;
            // The sticker tool shows the sticker bar and its scroll container, and makes sure the
            // first sticker panel is visible.
            case R.id.lay_sticker:
                highlightToolbarButton(3);
                stickerView.bringToFront();
                editTextLayout.setVisibility(View.GONE);
                fontListContainer.setVisibility(View.GONE);
                fontStyleLayout.setVisibility(View.GONE);
                stickerBarScroll.setVisibility(View.VISIBLE);
                stickerBar.setVisibility(View.VISIBLE);
                fontListContainer.setVisibility(View.GONE);
                paletteContainer.setVisibility(View.GONE);
                resetViewControls();
                if (stickerPanelOne.getVisibility() == View.GONE)
                    stickerPanelOne.setVisibility(View.VISIBLE);
                return;
            // The text tool shows the text editing layout and the sticker bar scroll container,
            // and hides the font and palette panels.
            case R.id.lay_text:
                highlightToolbarButton(1);
                stickerView.bringToFront();
                resetViewControls();
                if (stickerPanelOne.getVisibility() == View.GONE)
                    stickerPanelOne.setVisibility(View.VISIBLE);
                textMode = true;
                stickerBar.setVisibility(View.GONE);
                fontListContainer.setVisibility(View.GONE);
                fontStyleLayout.setVisibility(View.GONE);
                stickerBarScroll.setVisibility(View.VISIBLE);
                editTextLayout.setVisibility(View.VISIBLE);
                paletteContainer.setVisibility(View.GONE);
                return;
            // AddTextv builds the text; onResume picks up the result through
            // EditorState.textPending and selectedTextSticker.
            case R.id.txt_addnewtext:
                startActivity(new Intent(getApplicationContext(), AddTextv.class));
                return;
            // The text color picker only opens when a text sticker is selected; otherwise a toast
            // asks for one.
            case R.id.img_color:
                if (EditorState.selectedTextSticker != null) {
                    openTextColorPicker();
                    return;
                } else {
                    Toast.makeText(getApplication(), "Please select text first", Toast.LENGTH_SHORT).show();
                    return;
                }case R.id.photosortr123:
                resetViewControls();
                return;
            case R.id.photosortr1234:
                resetViewControls();
                return;
        }
    }

    /**
     * Looks up and wires every view, sizes the canvas layers as a square, fills the sticker, font,
     * thumbnail and color lists, and registers the listeners that track the selected text sticker.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mjmj", " edit activity ma aavyu");

        setContentView(R.layout.save_photo_latest);
        Log.d("mjmj", " edit activity ma locho chhe");

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ButterKnife.bind(this);

        // The save folder is named after the app_name string, with a slash at each end as
        // saveToStorage expects.
        folderName = "/" + getString(R.string.app_name) + "/";
        stickerTextButton = (ImageView) findViewById(R.id.img_stickertext);
        stickerPanelOne = (RelativeLayout) findViewById(R.id.photosortr123);
        stickerPanelTwo = (RelativeLayout) findViewById(R.id.photosortr1234);
        drawLayout = (LinearLayout) findViewById(R.id.lnr_draw);
        addTextButton = (TextView) findViewById(R.id.txt_addnewtext);
        addTextButton.setOnClickListener(this);
        textButton = (LinearLayout) findViewById(R.id.lay_text);
        paletteContainer = (LinearLayout) findViewById(R.id.paletteLayout);
        removeButton = (LinearLayout) findViewById(R.id.lay_remove);
        brushButton = (LinearLayout) findViewById(R.id.lay_brush);
        shareButton = (LinearLayout) findViewById(R.id.lay_share);
        stickerButton = (LinearLayout) findViewById(R.id.lay_sticker);
        stickerBar = (RecyclerView) findViewById(R.id.lay_stiker_bar);
        fontListContainer = (LinearLayout) findViewById(R.id.lnr_font_list);
        fontButton = (LinearLayout) findViewById(R.id.lay_font);
        fontStyleLayout = (LinearLayout) findViewById(R.id.lnr_font_style);
        fontStyleButton = (LinearLayout) findViewById(R.id.lay_font_style);
        galleryButton = (LinearLayout) findViewById(R.id.lay_gallery);
        editTextLayout = (LinearLayout) findViewById(R.id.lnr_edit_text);
        fontListLayout = (LinearLayout) findViewById(R.id.lnr_fontlist);
        colorButton = (ImageView) findViewById(R.id.img_color);
        colorButton.setOnClickListener(this);
        stickerBarScroll = (HorizontalScrollView) findViewById(R.id.hsv_stickerbar);
        textButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        fontStyleButton.setOnClickListener(this);
        stickerPanelOne.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        stickerPanelOne.setVisibility(View.VISIBLE);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        mainLayout = (RelativeLayout) findViewById(R.id.mainRL);
        // Any touch on the canvas takes edit mode away from the active image sticker. Returning
        // false lets the touch continue to the child views.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                clearActiveSticker();
                return false;
            }
        });
        stickerListView = (HorizontalListView) findViewById(R.id.stickerlv);
        setupStickerList();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The layers are given a height equal to the screen width, which makes the canvas square
        // to match the 1:1 crop.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.widthPixels);
        stickerView.setLayoutParams(params);
        bgImage = (ImageView) findViewById(R.id.img_bg);
        bgImage.setLayoutParams(params);
        bgImageAlt = (ImageView) findViewById(R.id.img_bg1);
        bgImageAlt.setLayoutParams(params);
        stickerView.bringToFront();
        loadFontItems();
        stickerBar.setHasFixedSize(true);
        stickerBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ThumbnailAdapter adapter = new ThumbnailAdapter(this, ThumbnailCatalog.getThumbnails());
        stickerBar.setAdapter(adapter);
        adapter.setOnItemClickListener(new ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, ThumbnailItem item) {
                // A thumbnail tap loads that drawable into the image layer, center-cropped with
                // 20-pixel rounded corners, and shows that layer in place of the solid color
                // layer.
                Glide.with(SavePhotolatest.this).load(item.getImageResId()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20))).into(bgImage);
                bgImage.setVisibility(View.VISIBLE);
                bgImageAlt.setVisibility(View.GONE);
            }
        });
        stickerBar.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                // During a move gesture, the RecyclerView asks its parent not to intercept the
                // touch, so a horizontal drag scrolls the thumbnails. Returning false lets the
                // RecyclerView still handle the event itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        loadColorItems();
        // Clicking, dragging, zooming, flipping or double-tapping a sticker makes
        // selectedTextSticker that sticker if it is a TextSticker, or null otherwise; deleting a
        // text sticker clears the selection.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void a(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                EditorState.selectedTextSticker = null;
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = (TextSticker) sticker;
                }
                Log.d("SavePhotolatest", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("SavePhotolatest", "onStickerDeleted");
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = null;
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("SavePhotolatest", "onStickerDragFinished");
                EditorState.selectedTextSticker = null;
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("SavePhotolatest", "onStickerZoomFinished");
                EditorState.selectedTextSticker = null;
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("SavePhotolatest", "onStickerFlipped");
                EditorState.selectedTextSticker = null;
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("SavePhotolatest", "onDoubleTapped: double tap will be with two click");
                EditorState.selectedTextSticker = null;
                if (sticker instanceof TextSticker) {
                    EditorState.selectedTextSticker = (TextSticker) sticker;
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_image, menu);
        return true;
    }

    protected void onDestroy() {
        AppSession.onActivityDestroyed();
        super.onDestroy();
    }

    /**
     * Home closes the screen. Save takes edit mode away from the image sticker and starts
     * SaveImageTask, but only when EditorState.hasChanges shows that an edit was made.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                clearActiveSticker();
                saveCount = 0;
                if (!EditorState.hasChanges) {
                    Toast.makeText(getApplicationContext(), "Sorry!, You are not doing anything.", Toast.LENGTH_SHORT).show();
                } else {
                    new SaveImageTask().execute(new String[0]);
                }
                break;
        }
        // The super implementation's result is returned for every item, including the two handled
        // here.
        return super.onOptionsItemSelected(item);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Picks up work handed over by other screens through EditorState. Each pending flag is cleared
     * before its sticker is added, so a later resume does not add it again, and hasChanges is set
     * so saving is allowed.
     */
    protected void onResume() {
        super.onResume();
        AppSession.onActivityResumed(this);
        if (EditorState.stickerPending && EditorState.pendingSticker != null) {
            EditorState.stickerPending = false;
            EditorState.hasChanges = true;
            stickerView.setLocked(false);
            stickerView.addSticker(EditorState.pendingSticker);
            stickerView.bringToFront();
        }
        // The text sticker built in AddTextv arrives as selectedTextSticker, so it is added to the
        // canvas and also stays selected for the font and color tools.
        if (EditorState.textPending && EditorState.selectedTextSticker != null) {
            EditorState.textPending = false;
            EditorState.hasChanges = true;
            stickerView.setLocked(false);
            lastSticker = EditorState.selectedTextSticker;
            stickerView.addSticker(EditorState.selectedTextSticker);
            stickerView.bringToFront();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onSaveInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Captures and saves the canvas in onPreExecute, on the UI thread; the background step does no
     * work and returns null. Completion then opens ShareActivity, marks the image as saved, and
     * finishes this screen.
     */
    public class SaveImageTask extends AsyncTask {
        protected void onPreExecute() {
            captureCanvas();
            saveToStorage();
        }

        protected String runInBackground(String... params) {
            return null;
        }

        protected void onSaveFinished(String output) {
            Intent in1 = new Intent(getApplicationContext(), ShareActivity.class);
            startActivity(in1);
            EditorState.imageSaved = true;
            finish();
            AppSession.onSaveCompleted();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is called with an empty String array, so the raw Object array it receives
            // here can be cast to String[].
            return runInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The background step always returns null, so onSaveFinished receives null.
            onSaveFinished((String) o);
        }
    }
}
