// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the graph's shared executors (SwitchFactory).
package app.core;

public final class ExecutorPool {
    public static final SerialResultExecutor backgroundExecutor = new SerialResultExecutor();
}
