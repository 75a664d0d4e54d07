package app.download.model;

/**
 * MediaItem variant for music tracks with numbering, a playback flag and text metadata, all unset
 * at construction.
 */
public final class MusicItem extends MediaItem {
    public int trackNumber;
    public int discNumber;
    public boolean isPlaying;
    public String lyricsPath;
    public String artistName;
    public String genre;

    public MusicItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
