/*
 * MediaItem variant with audio playback settings; start and end offsets begin at 0, and the other
 * fields at Java defaults.
 */
package app.download.model;

public final class AudioItem extends MediaItem {
    public int startOffset = 0;
    public int endOffset = 0;
    public int sampleRate;
    public int channels;
    public boolean isLooping;
    public boolean isMuted;

    public AudioItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
