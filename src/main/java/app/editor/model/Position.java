/*
 * Mutable float x, y and z coordinate triple with a label.
 */
package app.editor.model;

public final class Position {

    public float z;
    public float x;
    public float y;
    public String label;
}
