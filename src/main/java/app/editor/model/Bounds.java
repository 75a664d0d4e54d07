/*
 * Mutable holder for an integer left and top offset.
 */
package app.editor.model;

public final class Bounds {

    public int left;
    public int top;
}
