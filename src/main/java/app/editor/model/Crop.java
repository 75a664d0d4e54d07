/*
 * Mutable holder for four integer edge offsets, two float scales and a rotation.
 */
package app.editor.model;

public final class Crop {

    public int left;
    public int right;
    public int top;
    public int bottom;
    public float scaleY;
    public float rotation;
    public float scaleX;
}
