// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): something that loads a sequence in steps, as a MediaPeriod does.
package app.core;

public interface SequenceLoader {
    boolean continueLoading(long positionUs);

    long getBufferedPositionUs();
}
