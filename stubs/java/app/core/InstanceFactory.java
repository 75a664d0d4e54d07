// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a factory of one dependency of the graph (ProviderFactory2).
package app.core;

public interface InstanceFactory {
    Object get();
}
