// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the default state that SwitchFactory makes.
package app.core;

public final class DefaultState {
}
