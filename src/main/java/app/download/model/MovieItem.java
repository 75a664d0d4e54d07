package app.download.model;

/**
 * MediaItem variant for movies; chapter index and count start at 0, and dimensions and feature
 * flags keep Java defaults.
 */
public final class MovieItem extends MediaItem {
    public int movieWidth;
    public int movieHeight;
    public int chapterIndex = 0;
    public int chapterCount = 0;
    public boolean hasSound;
    public boolean hasChapters;
    public boolean isHdr;

    public MovieItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
