/*
 * Concrete canvas that draws every layer in list order, then draws each layer's foreground. Every
 * foreground therefore sits above all layer content, and list changes or resets trigger a redraw.
 */
package app.layers;

import android.content.Context;
import android.graphics.Canvas;

public final class LayerCanvas extends RectCanvas {

	public float panX, panY;
	public float offsetX, offsetY;

	public LayerCanvas(Context context) {
		super(context);
	}

	@Override
	public final void onLayersChanged() {
		invalidate();
	}

	@Override
	public final void onLayerInserted(int index) {
		// A new layer receives the canvas rects only while dirty is set; otherwise it keeps its
		// own until a later updateBounds.
		if (this.dirty) {
			Layer inserted = layers.getLayer(index);
			inserted.updateBounds(this.bounds, this.innerBounds, this.outerBounds);
			if (this.invalidator != null) {
				this.invalidator.invalidate();
			}
		}
	}

	@Override
	public final void onLayerRemoved() {}

	@Override
	public final void onLayersReset() {
		invalidate();
	}

	@Override
	public final void drawContent(Canvas canvas) {
		LayerList layers = this.layers;
		for (Layer layer : layers) {
			layer.draw(canvas);
		}
		for (Layer layer : layers) {
			layer.drawForeground(canvas);
		}
	}
}
