// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a service that takes tasks and gives their pending results (SettingsProvider).
package app.core;

public interface TaskService {
    PendingResult submit(Object task);
}
