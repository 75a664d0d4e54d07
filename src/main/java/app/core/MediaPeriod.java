/*
 * Declares a loadable media period: preparation with a callback, track selection over parallel
 * arrays of selections, flags and streams, seeking, buffer discard and discontinuity reads, on top
 * of SequenceLoader's loading methods.
 */
package app.core;

public interface MediaPeriod extends SequenceLoader {
    @Override
    boolean continueLoading(long positionUs);

    @Override
    long getBufferedPositionUs();

    void discardBuffer(long positionUs);

    TrackGroups getTrackGroups();

    void maybeThrowPrepareError();

    void prepare(MediaPeriodCallback callback, long positionUs);

    long readDiscontinuity();

    long getNextLoadPositionUs();

    long selectTracks(TrackSelection[] selections, boolean[] retainFlags, SampleStream[] streams, boolean[] resetFlags, long positionUs);

    long seekToUs(long positionUs);
}
