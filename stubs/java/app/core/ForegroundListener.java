// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a listener told when the app goes to the background and back (PausableScheduler).
package app.core;

public interface ForegroundListener {
    void setPaused(boolean active);
}
