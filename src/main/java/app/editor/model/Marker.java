/*
 * Mutable holder for one integer value.
 */
package app.editor.model;

public final class Marker {

    public int value;
}
