// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): what a track selection was made from, kept by ComparableState.
package app.core;

public interface SelectionInfo {
}
