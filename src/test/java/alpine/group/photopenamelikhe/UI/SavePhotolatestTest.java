/*
 * Robolectric tests for the photo editor SavePhotolatest, driving it through taps, synthetic touch
 * events and dialogs, and checking the pixels it draws. EditorState holds static flags shared with
 * other screens, so reset clears them before each test, and openWithText seeds them as a text
 * screen would before opening the editor. touch sends MotionEvents, pickFullColour drives the
 * colour picker dialog, and hasRed and besideCentre inspect captured bitmaps. Tests that save wait
 * with TestSupport.idleUntil until the editor finishes, then decode the file named by the static
 * SavePhotolatest.savedFile.
 */
package alpine.group.photopenamelikhe.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import alpine.group.photopenamelikhe.HorizontalListView;
import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.StickerImageView;
import alpine.group.photopenamelikhe.TestSupport;
import editor.EditorState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavePhotolatestTest {
    static final int TEXT_BG = 0xFFFFF59D; // bg_text, the text sticker's drawable

    @Before
    public void reset() {
        // These fields are static and outlive each activity, so without this a pending sticker or
        // change flag from one test would reach the next editor opened.
        EditorState.textPending = false;
        EditorState.stickerPending = false;
        EditorState.selectedTextSticker = null;
        EditorState.hasChanges = false;
        // Clearing the toast record means getTextOfLatestToast and shownToastCount see only this
        // test's toasts.
        ShadowToast.reset();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled back to the pool
        // once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** In the open colour picker, taps the top right of the saturation/value square and presses OK. */
    static void pickFullColour() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
        // The square has zero width until it is laid out, so the helper idles for up to 2000
        // before touching it.
        TestSupport.idleUntil(() -> square.getWidth() > 0, 2000);
        // A touch at x equal to the width and y of 0 picks the top-right corner, which is full
        // saturation and full value. The background test asserts this yields Color.RED.
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK callback posted, so the picked colour is applied before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasRed(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // The loose bounds still count blended or antialiased red pixels. The scan returns
                // on the first match and covers every pixel only when none is red.
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) return true;
            }
        return false;
    }

    /** The pixel just left of the centre of the sticker area, where a new text sticker's drawable lies. */
    static int besideCentre(SavePhotolatest editor, Bitmap canvas) {
        // x is 100 pixels left of the canvas centre, and y is half the sticker view's height, not
        // the canvas's. For example, a canvas 1000 wide gives x = 400.
        return canvas.getPixel(canvas.getWidth() / 2 - 100, editor.findViewById(R.id.sticker_view).getHeight() / 2);
    }

    static SavePhotolatest open() {
        SavePhotolatest editor = Robolectric.buildActivity(SavePhotolatest.class).setup().get();
        // The idle lets the editor finish work posted during setup, such as placing a pending
        // sticker.
        shadowOf(editor.getMainLooper()).idle();
        return editor;
    }

    /** Opens the editor as AddTextv leaves it: a new text sticker waiting. */
    static SavePhotolatest openWithText() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        // The sticker gets bg_text as its drawable, so TEXT_BG can be found in a captured or saved
        // image.
        sticker.setDrawable(RuntimeEnvironment.getApplication().getDrawable(R.drawable.bg_text));
        sticker.setText("Name");
        EditorState.selectedTextSticker = sticker;
        // With textPending true, the editor places selectedTextSticker when it opens; the save
        // test finds its colour beside the centre.
        EditorState.textPending = true;
        return open();
    }

    @Test
    public void fontAndColourApplyOnlyToASelectedText() {
        SavePhotolatest editor = open();
        LinearLayout fonts = editor.findViewById(R.id.lnr_fontlist);
        // With no text selected, a font tap is refused with a toast.
        fonts.getChildAt(0).performClick();
        assertEquals("Please select text first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        editor.findViewById(R.id.img_color).performClick();
        assertEquals("Please select text first", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows the colour tap opened no picker.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        editor = openWithText();
        TextSticker sticker = EditorState.selectedTextSticker;
        // The selection is cleared here, so the later assertSame proves the tap on the canvas
        // selected the sticker again.
        EditorState.selectedTextSticker = null;
        View canvas = editor.findViewById(R.id.mainRL);
        // The sticker sits at the centre of the sticker view, so the tap uses that view's half
        // height and the canvas's half width.
        float y = editor.findViewById(R.id.sticker_view).getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, y);
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() / 2f, y);
        assertSame(sticker, EditorState.selectedTextSticker);
        ShadowToast.reset();
        ((LinearLayout) editor.findViewById(R.id.lnr_fontlist)).getChildAt(3).performClick();
        editor.findViewById(R.id.img_color).performClick();
        pickFullColour();
        // No toast means neither the font tap nor the colour step was refused.
        assertEquals(0, ShadowToast.shownToastCount());
        // captureCanvas renders the text with the picked red, which hasRed detects.
        assertTrue(hasRed(editor.captureCanvas()));
    }

    @Test
    public void backgroundFromPickerSwatchThumbnailAndCroppedPhotoThatSaves() throws Exception {
        SavePhotolatest editor = open();
        // img_bg shows a picture background and img_bg1 a colour background. The test expects them
        // to take turns being visible.
        ImageView image = editor.findViewById(R.id.img_bg), colour = editor.findViewById(R.id.img_bg1);
        editor.findViewById(R.id.lay_font_style).performClick();
        pickFullColour();
        // The picked colour lands on img_bg1 as a ColorDrawable.
        assertEquals(Color.RED, ((ColorDrawable) colour.getBackground()).getColor());
        ((LinearLayout) editor.findViewById(R.id.lnr_font_style)).getChildAt(2).performClick();
        // The swatch at index 2 applies colour c3 in place of the picked red.
        assertEquals(editor.getColor(R.color.c3), ((ColorDrawable) colour.getBackground()).getColor());

        editor.findViewById(R.id.lay_sticker).performClick();
        RecyclerView thumbnails = editor.findViewById(R.id.lay_stiker_bar);
        // Thumbnails load asynchronously, hence the wait for the first child.
        assertTrue(TestSupport.idleUntil(() -> thumbnails.getChildCount() > 0, 2000));
        thumbnails.getChildAt(0).performClick();
        assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != null, 5000));
        assertEquals(View.VISIBLE, image.getVisibility());
        // Choosing a thumbnail shows the picture view and hides the colour view.
        assertEquals(View.GONE, colour.getVisibility());

        File photo = new File(editor.getCacheDir(), "picked.png");
        // A 300 by 200 all-blue image, saved in the cache folder as the gallery pick.
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.lay_gallery).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The pick result carries the photo's file URI, and the editor reacts by starting a crop
        // for a result.
        shadow.receiveResult(pick.intent, SavePhotolatest.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The uCrop activity runs for real from the editor's intent. Waiting for its drawable
        // makes sure the image has loaded before the crop menu item is pressed.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        GestureCropImageView cropView = cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        assertTrue(TestSupport.idleUntil(() -> cropView.getDrawable() != null, 5000));
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(TestSupport.idleUntil(cropper::isFinishing, 5000));
        assertEquals(SavePhotolatest.RESULT_OK, shadowOf(cropper).getResultCode());
        // uCrop's result is handed back to the editor as the system would do it.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // A 300 by 200 source comes back 200 by 200, so the crop is square and limited by the
        // shorter side.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(100, 100));
        // The new background counts as a change, which the save below requires.
        assertTrue(EditorState.hasChanges);

        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(editor::isFinishing, 5000));
        Bitmap png = BitmapFactory.decodeFile(SavePhotolatest.savedFile.getPath());
        // The pixel at (5, 5), near the corner, is the blue background.
        assertEquals(Color.BLUE, png.getPixel(5, 5));
    }

    @Test
    public void imageStickerIsAddedMovedAndRemovedFromItsCorner() {
        SavePhotolatest editor = open();
        // A non-null background on lay_brush marks that tab as selected.
        editor.findViewById(R.id.lay_brush).performClick();
        assertTrue(editor.findViewById(R.id.lay_brush).getBackground() != null);
        HorizontalListView row = editor.findViewById(R.id.stickerlv);
        assertTrue(TestSupport.idleUntil(() -> row.getChildCount() > 0, 2000));
        row.performItemClick(row.getChildAt(0), 0, 0);
        RelativeLayout canvas = editor.findViewById(R.id.mainRL);
        // The sticker is the second-to-last child, so one view stays above it in the canvas.
        StickerImageView sticker = (StickerImageView) canvas.getChildAt(canvas.getChildCount() - 2);
        // Idling lays the new sticker out before any touch reaches it.
        shadowOf(editor.getMainLooper()).idle();
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 60, y + 20);
        touch(canvas, MotionEvent.ACTION_UP, x + 60, y + 20);
        Bitmap picture = editor.captureCanvas();
        // After a drag of (60, 20) from the centre, the point 20 pixels left of the old centre is
        // no longer covered and shows the white canvas.
        assertEquals(Color.WHITE, picture.getPixel((int) x - 20, (int) y));
        assertFalse(Color.WHITE == picture.getPixel((int) x + 60, (int) y + 20));

        float half = sticker.getDrawable().getIntrinsicWidth() / 2f;
        // Subtracting half the drawable width from both coordinates reaches the top-left corner of
        // the moved sticker. A single down there removes it from the canvas.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 60 - half, y + 20 - half);
        assertNull(sticker.getParent());
    }

    @Test
    public void saveNeedsAChangeThenWritesAPngAndOpensTheShareScreen() {
        SavePhotolatest editor = open();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving an unchanged editor is refused with a toast, and nothing is started.
        assertEquals("Sorry!, You are not doing anything.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Sharing does not need a change: it still writes a non-empty file and sends it through a
        // chooser.
        editor.findViewById(R.id.lay_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).length() > 0);

        // A pending text sticker counts as a change, so this save goes through.
        SavePhotolatest changed = openWithText();
        shadowOf(changed).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(changed::isFinishing, 5000));
        File saved = SavePhotolatest.savedFile;
        // The file goes into the same Name Art folder that MyCreationActivity lists.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Name Art"), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved width equals mainRL's width, so the capture is stored at view size.
        assertEquals(changed.findViewById(R.id.mainRL).getWidth(), png.getWidth());
        assertEquals(TEXT_BG, besideCentre(changed, png));
        // After saving, the editor starts ShareActivity and finishes.
        assertEquals(ShareActivity.class.getName(), shadowOf(changed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(EditorState.imageSaved);
    }
}
