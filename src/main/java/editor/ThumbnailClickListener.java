package editor;

import android.view.View;

import models.ThumbnailItem;

/** Hears a tap on a background thumbnail of the editor. */
public interface ThumbnailClickListener {
    void onItemClick(View view, ThumbnailItem item);
}
