/*
 * Base class for layers stacked above the background and image layers. It holds the owning canvas,
 * a visibility value and a lock flag. It also fixes the rotation-end and scale begin/end callbacks
 * as no-ops, so subclasses only handle the remaining gestures.
 */
package app.layers;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;
import app.zoom.animation.Element2;
import gesture.RotationDetector;

public abstract class BaseLayer<T extends Element2, Req>
		implements Layer {

	public final Context context;

	public int visibility = View.VISIBLE;
	public boolean locked = false;
	public final GestureCanvas owner;

	public BaseLayer(Context context, LayerCanvas owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void invalidate() {
		// A layer without an owner still accepts invalidate calls; they are simply dropped.
		if (this.owner != null) {
			this.owner.invalidate();
		}
	}

	@Override
	public final boolean isLocked() {
		return locked;
	}

	@Override
	public final int getVisibility() {
		return this.visibility;
	}

	@Override
	public final void onRotationEnd(RotationDetector detector) {
	}

	@Override
	public boolean isIgnoringInput() {
		return false;
	}

	// Neither background (1) nor image (2): stacked on top in LayerList.insertLayer
	@Override
	public final int getLayerType() {
		return 3;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// This is final, so no subclass can report that it claimed the start of a pinch through
		// this method.
		return false;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
	}
}
