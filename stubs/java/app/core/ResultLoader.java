// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): something that loads a result on request, with an id (SettingsProvider).
package app.core;

public interface ResultLoader {
    PendingResult load();

    int getId();
}
