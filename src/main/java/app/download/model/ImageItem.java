/*
 * MediaItem variant for images; rotation and exposure start at 0, and dimensions and flags keep
 * Java defaults until assigned.
 */
package app.download.model;

public final class ImageItem extends MediaItem {
    public int imageWidth;
    public int imageHeight;
    public boolean isFavorite;
    public boolean isEdited;
    public int rotationDegrees = 0;
    public int exposure = 0;

    public ImageItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
