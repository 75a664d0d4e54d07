/*
 * Maps a TransformInput request to a Transformation in one call.
 */
package app.core;

public interface Transformer {

    Transformation transform(TransformInput request);
}
