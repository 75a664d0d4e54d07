// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a stream of samples of a MediaPeriod's track.
package app.core;

public interface SampleStream {
}
