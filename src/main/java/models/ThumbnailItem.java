package models;

/** One background image offered by the editor. */
public class ThumbnailItem {
    private final int imageResId;

    public ThumbnailItem(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
