/*
 * Robolectric tests of the text screen AddTextv and its hand-off to the editor SavePhotolatest
 * through the static EditorState flags. reset clears those flags and the recorded toasts before
 * each test, since statics keep their values across tests in one run. The first test covers a
 * first visit: input guards on empty text, the live title preview, font and colour picks, then
 * Next opening the editor, whose canvas shows the text. The second covers a later visit, where
 * Next only finishes, and a start from the home screen after which Next opens the editor again.
 */
package alpine.group.photopenamelikhe.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import alpine.group.photopenamelikhe.R;
import alpine.group.photopenamelikhe.TestSupport;
import alpine.group.photopenamelikhe.alpapp.AlpMainScreen;
import editor.EditorState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTextvTest {
    @Before
    public void reset() {
        EditorState.firstTime = true;
        EditorState.textPending = false;
        EditorState.selectedTextSticker = null;
        EditorState.hasChanges = false;
        ShadowToast.reset();
    }

    /** Types the text and presses Next; returns once the screen has finished. */
    private static void next(AddTextv activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_name)).setText(text);
        activity.findViewById(R.id.img_next).performClick();
        // The screen finishes only after work posted to the main looper runs, so the helper idles
        // the looper for up to five seconds; a timeout fails the test here.
        assertTrue(TestSupport.idleUntil(activity::isFinishing, 5000));
    }

    @Test
    public void styledTextBecomesAStickerThatTheEditorShowsFirstTime() {
        AddTextv activity = Robolectric.buildActivity(AddTextv.class).setup().get();
        TextView title = activity.findViewById(R.id.txt_title);
        RecyclerView fonts = activity.findViewById(R.id.recycler_view);
        // Font rows appear only once the looper has idled, so the test waits for a child before
        // tapping the second row, index 1.
        assertTrue(TestSupport.idleUntil(() -> fonts.getChildCount() > 0, 5000));
        Typeface plain = title.getTypeface();
        fonts.getChildAt(1).performClick();
        // With no text typed, a font pick only shows the "Add Text" toast and leaves the title's
        // typeface unchanged.
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertSame(plain, title.getTypeface());
        ShadowToast.reset();
        activity.findViewById(R.id.img_next).performClick();
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        // Next with empty text is refused with the same toast, so the screen stays open.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_name)).setText("Ravi");
        assertEquals("Ravi", title.getText().toString());
        fonts.getChildAt(1).performClick();
        assertNotSame(plain, title.getTypeface());
        activity.findViewById(R.id.img_color).performClick();
        // Helper of SavePhotolatestTest; the next assertion expects the picked colour to be red.
        SavePhotolatestTest.pickFullColour();
        assertEquals(Color.RED, title.getCurrentTextColor());

        next(activity, "Ravi");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavePhotolatest.class.getName(), started.getComponent().getClassName());
        // The first Next clears firstTime, so later visits take the other path.
        assertFalse(EditorState.firstTime);
        SavePhotolatest editor = Robolectric.buildActivity(SavePhotolatest.class, started).setup().get();
        shadowOf(editor.getMainLooper()).idle();
        Bitmap canvas = editor.captureCanvas();
        // Expects the pixel beside the canvas centre to have the text background and some red
        // pixel from the red text.
        assertEquals(SavePhotolatestTest.TEXT_BG, SavePhotolatestTest.besideCentre(editor, canvas));
        assertTrue(SavePhotolatestTest.hasRed(canvas));
    }

    /** After the first visit, Next returns to the editor; a new start from home opens it again. */
    @Test
    public void laterNextReturnsToTheEditorAndAStartFromHomeOpensItAgain() {
        // Starts as a later visit, the state the first Next leaves behind.
        EditorState.firstTime = false;
        ActivityController<SavePhotolatest> editor = Robolectric.buildActivity(SavePhotolatest.class).setup();
        editor.get().findViewById(R.id.txt_addnewtext).performClick();
        Intent started = shadowOf(editor.get()).getNextStartedActivity();
        // The editor is paused while the text screen is in front, and the later resume is what
        // picks up the new text.
        editor.pause();
        AddTextv activity = Robolectric.buildActivity(AddTextv.class, started).setup().get();
        next(activity, "Second");
        // On a later visit no activity is started: the text screen only finishes and returns to
        // the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
        editor.resume();
        shadowOf(editor.get().getMainLooper()).idle();
        // Resuming consumes the pending text and records a change.
        assertFalse(EditorState.textPending);
        assertTrue(EditorState.hasChanges);
        assertEquals(SavePhotolatestTest.TEXT_BG, SavePhotolatestTest.besideCentre(editor.get(), editor.get().captureCanvas()));

        AlpMainScreen home = Robolectric.buildActivity(AlpMainScreen.class).setup().get();
        home.findViewById(R.id.wistart).performClick();
        activity = Robolectric.buildActivity(AddTextv.class, shadowOf(home).getNextStartedActivity()).setup().get();
        next(activity, "Again");
        // After the start from home, Next opens the editor again instead of only finishing.
        assertEquals(SavePhotolatest.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
