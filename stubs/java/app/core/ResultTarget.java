// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the receiver of a ResultEvent.
package app.core;

public interface ResultTarget {
    void deliver(ResultEvent event);
}
