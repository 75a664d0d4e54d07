// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the selections per renderer that ComparableState compares.
package app.core;

public final class SelectionArray {
    public final Object[] items;

    public SelectionArray(Object[] items) {
        this.items = items;
    }
}
