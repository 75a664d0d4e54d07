package app.download.model;

/**
 * MediaItem variant for slides, with long timing values, an auto-play flag and an index.
 */
public final class SlideItem extends MediaItem {
    public long startTime;
    public long endTime;
    public long transitionTime;
    public boolean autoPlay;
    public int slideIndex;

    public SlideItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
