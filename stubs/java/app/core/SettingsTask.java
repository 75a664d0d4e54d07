// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the task that reads the settings (SettingsProvider).
package app.core;

public final class SettingsTask {
    public static final SettingsTask INSTANCE = new SettingsTask();
}
