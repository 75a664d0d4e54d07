package app.download.model;

/**
 * MediaItem variant for videos; position and bitrate start at 0, while duration, size, codec and
 * track flags keep Java defaults.
 */
public final class VideoItem extends MediaItem {
    public int duration;
    public int position = 0;
    public int frameRate;
    public int videoWidth;
    public int videoHeight;
    public int bitrate = 0;
    public String codec;
    public boolean hasAudio;
    public boolean hasSubtitle;

    public VideoItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
