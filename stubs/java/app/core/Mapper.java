// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a function from one value to another, as StringMapper is.
package app.core;

public interface Mapper {
    Object apply(Object input);
}
