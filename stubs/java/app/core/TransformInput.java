// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the input of a Transformer.
package app.core;

public interface TransformInput {
}
