// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): one segment of a track in a PlaybackEntry.
package app.core;

public interface TrackSegment {
}
