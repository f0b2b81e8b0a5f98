/*
 * Robolectric tests for the creations gallery screen: each test writes PNG files into a "Name Art"
 * folder under external storage, starts MyCreationActivity, and checks the grid, the zoom dialog,
 * sharing, setting the wallpaper and deleting. setUp recomputes the folder and empties
 * FileProvider's static root cache before anything in the test touches the provider.
 * ShareActivityTest reuses the static helpers resetFileProvider and png. start, click and confirm
 * each idle the main looper after acting, so that posted work such as list loading and dialog
 * callbacks has run before assertions read the views or the static
 * MyCreationActivity.creationPaths.
 */
package alpine.group.photopenamelikhe.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import alpine.group.photopenamelikhe.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * The folder the activity is expected to scan. It is rebuilt in setUp from Environment at test
     * time, because the storage root differs per test.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "Name Art");
        // This must run before any FileProvider use in the test, or share URIs resolve against the
        // root cached by an earlier test.
        resetFileProvider();
    }

    /** FileProvider keeps the roots of its first use in a static cache; each test has a new storage folder. */
    static void resetFileProvider() {
        try {
            // The cache is a private static field, so reflection reads it with a null receiver. If
            // the library renames it, getDeclaredField throws and the AssertionError fails the
            // test at once.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a real PNG of noisy pixels (a few KB) of the given size into dir. */
    static File png(File dir, String name, int size) throws IOException {
        // One ARGB int per pixel, so size 40 gives 1600 pixels.
        int[] pixels = new int[size * size];
        // Seeding with size makes the noise repeatable, so two files of the same size get
        // identical pixels.
        Random random = new Random(size);
        for (int i = 0; i < pixels.length; i++) {
            // OR-ing in 0xFF000000 makes each pixel fully opaque while keeping random RGB. Noise
            // compresses poorly, so the PNG stays far larger than a flat image of the same size.
            pixels[i] = random.nextInt() | 0xFF000000;
        }
        // mkdirs returns false when the folder already exists, which is why its result is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * setup drives create, start, resume and visible. The extra idle then runs work the activity
     * posted to the main looper, such as filling the grid.
     */
    private MyCreationActivity start() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** Clicks a control of the grid item at position. */
    private void click(MyCreationActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_mycreation);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // position must be a bound, visible row.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, so a caller must have just
     * opened a confirmation dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    @Test
    public void listsImagesNewestFirstSkippingSmallAndOtherFilesElseShowsNoImage() throws Exception {
        // The first start has no folder at all. The second start, after mkdirs, has an empty
        // folder, and both must show the no-image view.
        assertEquals(View.VISIBLE, start().findViewById(R.id.noimage).getVisibility());
        dir.mkdirs();
        assertEquals(View.VISIBLE, start().findViewById(R.id.noimage).getVisibility());

        // The second name sorts after the first, and the activity must list it first.
        File older = png(dir, "IMG_20240101_100000.png", 40);
        File newer = png(dir, "IMG_20240102_100000.png", 40);
        // This file has a PNG name but holds 1024 zero bytes, which is not a decodable image, and
        // it must be left out of the list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_20240103_100000.png"))) {
            out.write(new byte[1024]);
        }
        // A non-image file, larger than the zero file, which must also be left out.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.txt"))) {
            out.write(new byte[4096]);
        }
        MyCreationActivity activity = start();
        // creationPaths is static, so it reflects the scan made by the last start() call.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyCreationActivity.creationPaths);
        assertEquals(View.GONE, activity.findViewById(R.id.noimage).getVisibility());
        // getChildCount counts attached item views, so 2 means both images were bound and nothing
        // else was.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getChildCount());
    }

    @Test
    public void tapZoomsTheImageAndShareSendsProviderUri() throws Exception {
        // The two sizes differ so that the zoom dialog's drawable width shows which file was
        // opened. Position 0 is the 48-pixel file, because its name sorts later.
        png(dir, "IMG_20240101_100000.png", 40);
        png(dir, "IMG_20240102_100000.png", 48);
        MyCreationActivity activity = start();

        click(activity, 0, R.id.iv_creation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A width of 48 proves the tap on position 0 opened the newer file.
        assertEquals(48, ((ImageView) dialog.findViewById(R.id.iv_creationzoom)).getDrawable().getIntrinsicWidth());

        // Position 1 is the 40-pixel file, whose path the shared URI must end with.
        click(activity, 1, R.id.tv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the image URI is that inner
        // intent's EXTRA_STREAM.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("alpine.group.photopenamelikhe.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Name Art/IMG_20240101_100000.png"));
    }

    @Test
    public void wallpaperAndDeleteAfterConfirm() throws Exception {
        File file = png(dir, "IMG_20240101_100000.png", 40);
        MyCreationActivity activity = start();

        // Setting the wallpaper asks first, and only the confirm step applies it.
        click(activity, 0, R.id.tv_wallpaper);
        confirm();
        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM. A width of 40 matches
        // the file just written.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

        // Row 0 is still the same file after the wallpaper step, and deleting also goes through a
        // confirmation.
        click(activity, 0, R.id.tv_delete);
        confirm();
        assertFalse(file.exists());
        // One delete must update the disk, the static list, the adapter and the empty-state view
        // together.
        assertTrue(MyCreationActivity.creationPaths.isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
    }
}
