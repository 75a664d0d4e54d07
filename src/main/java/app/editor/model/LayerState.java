/*
 * Mutable layer record; a new instance starts unlocked and enabled, while visible defaults to
 * false and the numbers to zero.
 */
package app.editor.model;

import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;

public final class LayerState {

    public String label;
    public int zIndex;
    public CutoutStencil transform;
    public PhotoItem textStyle;
    public int startFrame;
    public int endFrame;
    public KeysetBuilder keysetBuilder;
    public int opacity;
    public boolean locked = false;
    public boolean visible;
    public boolean enabled = true;
}
