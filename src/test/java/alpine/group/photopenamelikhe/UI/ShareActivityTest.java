/*
 * Robolectric tests for the screen shown after a save. ShareActivity takes the image from the
 * statics SavePhotolatest.savedImagePath and canvasBitmap, so each test writes a real PNG with
 * MyCreationActivityTest.png and sets those statics before building the activity. The first test
 * covers the preview, the path text, the per-app buttons when those apps are missing, the generic
 * chooser and the home button. The second test saves instance state, clears the statics and
 * rebuilds the activity from the bundle.
 */
package alpine.group.photopenamelikhe.UI;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import alpine.group.photopenamelikhe.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsSavedImageAndSharesIt() throws Exception {
        // The provider cache is cleared so the share URI is built against this test's storage
        // root.
        MyCreationActivityTest.resetFileProvider();
        // As the editor leaves them after a save.
        File file = MyCreationActivityTest.png(new File(Environment.getExternalStorageDirectory(), "Name Art"), "IMG_20240101_100000.png", 40);
        SavePhotolatest.savedImagePath = file.getAbsolutePath();
        SavePhotolatest.canvasBitmap = BitmapFactory.decodeFile(file.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // assertSame requires the very bitmap object from the static, not a decoded copy.
        assertSame(SavePhotolatest.canvasBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_Image)).getDrawable()).getBitmap());
        assertEquals(file.getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity throws when no installed activity matches, so
        // each app button must fall back to its toast.
        shadowOf(app).checkActivities(true);
        int[] buttons = {R.id.wa, R.id.fb, R.id.insta};
        String[] toasts = {"WhatsApp doesn't installed", "Facebook doesn't installed", "Instagram doesn't installed"};
        // buttons and toasts are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Turning the check off again lets the chooser start below.
        shadowOf(app).checkActivities(false);

        activity.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider URI under the app's authority.
        assertEquals("alpine.group.photopenamelikhe.provider", uri.getAuthority());

        activity.findViewById(R.id.ivHome).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoredAfterTheProcessWasKilledStillSharesAndGoesHome() throws Exception {
        MyCreationActivityTest.resetFileProvider();
        File file = MyCreationActivityTest.png(new File(Environment.getExternalStorageDirectory(), "Name Art"), "IMG_20240101_100000.png", 40);
        SavePhotolatest.savedImagePath = file.getAbsolutePath();
        Bundle state = new Bundle();
        // This first instance only serves to write its state into the bundle.
        Robolectric.buildActivity(ShareActivity.class).setup().saveInstanceState(state);
        // With the statics cleared, the restored instance can rely only on the bundle.
        SavePhotolatest.savedImagePath = null;
        SavePhotolatest.canvasBitmap = null;

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup(state).get();
        activity.findViewById(R.id.more).performClick();
        Uri uri = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(file.getName()));
        activity.findViewById(R.id.ivHome).performClick();
        assertTrue(activity.isFinishing());
    }
}
