/*
 * Base for layers that track only their own size rect. resize and updateBounds keep that rect in
 * step with the canvas and never ask for a redraw. Lock, rotation, scale begin/end, foreground and
 * dirty state all give fixed inert answers.
 */
package app.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;
import gesture.RotationDetector;
import requests.Request;

public abstract class ResizableLayer<FirstReq extends Request, Req> implements Layer {

	public RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	public final RectCanvas parent;
	public final Context context;

	public ResizableLayer(Context context, LayerCanvas parent) {
		this.context = context;
		this.parent = parent;
	}

	/**
	 * @return true if the image should be redrawn.
	 */
	@Override
	public final boolean resize(float w, float h, Matrix sizeMatrix) {
		// The transform is ignored; only the size is kept, and getWidth and getHeight read it
		// back.
		this.bounds.set(0.0f, 0.0f, w, h);
		return false;
	}

	@Override
	public final void invalidate () {
		// A layer without a parent drops redraw requests.
		if (parent != null) {
			parent.invalidate();
		}
	}

	public final float getHeight() {
		return this.bounds.height();
	}

	public final float getWidth() {
		return this.bounds.width();
	}

	/**
	 * Implement to give the layer an opportunity to change its content.
	 * Return true to require the layer to be refreshed and redrawn.
	 */
	@Override
	public boolean updateBounds(RectF bounds, RectF width, RectF height) {
		// Only the first rect is copied; the inner and outer rects are ignored. Example: an
		// argument of (0, 0, 800, 600) makes getWidth 800 and getHeight 600.
		if (!this.bounds.equals(bounds)) {
			this.bounds.set(bounds);
		}
		return false;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final boolean onRotationBegin(RotationDetector detector) {
		return false;
	}

	@Override
	public final void onRotationEnd(RotationDetector detector) {
	}

	@Override
	public final boolean isIgnoringInput() {
		return false;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {}

	@Override
	public final void drawForeground(Canvas canvas) {}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public final boolean consumeDirty() {
		return false;
	}
}
