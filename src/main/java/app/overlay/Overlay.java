package app.overlay;

import app.layers.Layer;

/**
 * A layer kept above all the others (LayerList.bringToFront); the eyedropper switches its mode
 * (4 while a colour is being picked).
 */
public abstract class Overlay implements Layer {
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
}
