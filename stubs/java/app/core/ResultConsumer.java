// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a listener that hears a result, as ResultListener does.
package app.core;

public interface ResultConsumer {
    void onResult(Object result);
}
