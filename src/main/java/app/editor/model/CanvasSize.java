/*
 * Mutable canvas description that defaults to 720 by 1280 with an empty name; the six-argument
 * constructor overwrites every field, including both sizes.
 */
package app.editor.model;

public final class CanvasSize {

    public int width = 720;

    public int height = 1280;

    public String name = "";

    public int x;
    public int y;
    public int z;

    public CanvasSize() {}

    public CanvasSize(int x, int y, int z, int width, int height, String name) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.name = name;
    }
}
