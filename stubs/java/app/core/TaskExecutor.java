// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the task executor that SettingsProvider is given, a TaskService.
package app.core;

public interface TaskExecutor extends TaskService {
}
