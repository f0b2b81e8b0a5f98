/*
 * Builds a new list on each call, holding six ThumbnailItem entries for thumb_1 to thumb_6 in that
 * order, so a caller can change its copy without touching any other.
 */
package editor;

import java.util.ArrayList;
import java.util.List;

import alpine.group.photopenamelikhe.R;
import models.ThumbnailItem;

/** The background images the editor offers in its thumbnail bar. */
public class ThumbnailCatalog {
    public static List<ThumbnailItem> getThumbnails() {
        List<ThumbnailItem> items = new ArrayList<>();
        for (int id : new int[]{R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3,
                R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6}) {
            items.add(new ThumbnailItem(id));
        }
        return items;
    }
}
