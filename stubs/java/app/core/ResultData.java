// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the result that a ResultHolder keeps.
package app.core;

public interface ResultData {
}
