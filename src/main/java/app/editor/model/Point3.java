/*
 * Mutable triple of integer x, y and z coordinates.
 */
package app.editor.model;

public final class Point3 {

    public int x;
    public int y;
    public int z;
}
