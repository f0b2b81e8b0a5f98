package editor;

import android.util.Log;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

/**
 * State shared by the text screen (AddTextv) and the editor (SavePhotolatest): what is waiting to
 * be added to the canvas, the selected text sticker and whether anything changed.
 */
public class EditorState {
    /** True until the text screen has opened the editor once. */
    public static boolean firstTime = true;
    public static boolean hasChanges, stickerPending, textPending, imageSaved;
    public static Sticker pendingSticker;
    public static TextSticker selectedTextSticker;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
