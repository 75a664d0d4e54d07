// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a task runner that ProviderFactory2 makes; nothing runs on it here.
package app.core;

public final class TaskRunner {
}
