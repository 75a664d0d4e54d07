package app.download.model;

/**
 * MediaItem variant for photos; the scroll offsets start at 0, while size, orientation, rotation,
 * caption and flags keep Java defaults.
 */
public final class PhotoItem extends MediaItem {
    public String caption;
    public int width;
    public int height;
    public int orientation;
    public boolean favorite;
    public String location;
    public int rotation;
    public boolean locked;
    public int scrollX = 0;
    public int scrollY = 0;

    public PhotoItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
