// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the providers by key that MapBuilder builds.
package app.core;

import java.util.LinkedHashMap;

public final class ProviderMap {
    public final LinkedHashMap providers;

    public ProviderMap(LinkedHashMap providers) {
        this.providers = providers;
    }
}
