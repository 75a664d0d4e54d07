/*
 * Playback timeline contract: seeking to a microsecond position, total duration, and whether
 * seeking is allowed.
 */
package app.core;

public interface PlaybackClock {
    long seekTo(long positionUs);

    long getDurationUs();

    boolean isSeekable();
}
