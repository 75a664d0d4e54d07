/*
 * Mutable preset record; ratioIndex starts at -1 and aspectRatio at 0.5625, which is 9/16.
 */
package app.editor.model;

public final class Preset {

    public int id;
    public int index;

    public int ratioIndex = -1;
    public float aspectRatio = 0.5625f;
    public Position position;
    public Crop crop;
}
