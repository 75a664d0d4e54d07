// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a selected track, as AudioSink and MediaPeriod take them.
package app.core;

public interface TrackSelection {
}
