// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a renderer's configuration, compared by ComparableState.
package app.core;

public interface TrackConfig {
}
