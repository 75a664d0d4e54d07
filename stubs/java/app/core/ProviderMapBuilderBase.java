// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the base of MapBuilder: providers by key, in the order they are put.
package app.core;

import java.util.LinkedHashMap;

public abstract class ProviderMapBuilderBase {
    public final LinkedHashMap entries;

    public ProviderMapBuilderBase(int capacity) {
        this.entries = new LinkedHashMap(capacity);
    }

    public final void putEntry(Object key, Object provider) {
        entries.put(key, provider);
    }
}
