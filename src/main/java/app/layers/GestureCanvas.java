/*
 * Base canvas that owns a LayerList, registers itself for that list's change callbacks and turns
 * raw gestures into calls on the list's selected layer. Three detectors each get a forwarder that
 * looks up layers.selected on every callback and requests a redraw after a move, scale or scroll
 * changes it. A tap is resolved separately by walking the layers from top to bottom and selecting
 * the first one that accepts it. Redraws go through the optional Invalidator, and subclasses
 * supply drawContent and the LayerListener callbacks.
 */
package app.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import gesture.QuickScaleDetector;
import gesture.RotationDetector;
import render.Invalidator;

public abstract class GestureCanvas implements LayerList.LayerListener {
	public final Context context;
	public final LayerList layers;

	public GestureDetector gestureDetector;
	public QuickScaleDetector scaleDetector;
	public RotationDetector moveDetector;

	/**
	 * scaling and dragging are set true by the scale and rotation begin callbacks and cleared by
	 * the matching end callbacks.
	 */
	public boolean scaling;
	public boolean dragging;
	public boolean paused;
	public boolean experimental;
	public RotationDetector.RotationListener moveListener = new MoveForwarder();
	public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleForwarder();
	public GestureDetector.OnGestureListener gestureListener = new GestureForwarder();

	public Invalidator invalidator;

	public GestureCanvas(Context context) {
		this.context = context;
		this.layers = new LayerList();
		// Registering here means every insertion, removal or reset in the list calls back into the
		// subclass.
		this.layers.listeners.add(this);

		// Field initializers run before this constructor body, so the three forwarders already
		// exist when the detectors are built.
		this.gestureDetector = new GestureDetector(context, gestureListener);
		this.scaleDetector = new QuickScaleDetector(context, scaleListener);
		this.moveDetector = new RotationDetector(moveListener);
	}

	public final void invalidate () {
		// Until an Invalidator is assigned, redraw requests are ignored.
		if (this.invalidator != null) {
			invalidator.invalidate();
		}
	}

	public abstract void drawContent(Canvas canvas);

	private class MoveForwarder implements RotationDetector.RotationListener {
		@Override
		public void onRotationEnd(RotationDetector detector) {
			// The flag is cleared even when nothing is selected, so it cannot stay stuck after a
			// selection is removed mid-gesture.
			dragging = false;
			Layer layer = layers.selected;
			if (layer != null) layer.onRotationEnd(detector);
		}

		@Override
		public boolean onRotationBegin(RotationDetector detector) {
			dragging = true;
			Layer layer = layers.selected;
			if (layer != null) layer.onRotationBegin(detector);
			return true;
		}

		@Override
		public boolean onRotate(RotationDetector detector) {
			Layer layer = layers.selected;
			if (layer != null) {
				layer.onRotate(detector);
				invalidate();
			}
			return false;
		}
	}

	private class ScaleForwarder implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			Layer layer = layers.selected;
			if (layer != null) {
				layer.onScale(detector);
				invalidate();
			}
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector e)
		{
			scaling = true;
			Layer layer = layers.selected;
			if (layer != null) layer.onScaleBegin(e);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector e)
		{
			scaling = false;
			Layer layer = layers.selected;
			if (layer != null) layer.onScaleEnd(e);
		}
	}

	private class GestureForwarder implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Layer layer = layers.selected;
			// The down event is passed on to onTouchEvent only when the selected layer claims it
			// in onDown.
			if (layer != null && layer.onDown(e)) {
				layer.onTouchEvent(e);
			}
			// Returning true reports the down as handled even with no selected layer.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public void onLongPress(MotionEvent e) {
			Layer layer = layers.selected;
			if (layer != null) layer.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
			Layer layer = layers.selected;
			if (layer != null) {
				layer.onScroll(e1, e2, x, y);
				invalidate();
				return true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			boolean ok = false;
			Layer last = layers.selected;

			// A pending action on the selected layer swallows this tap, and the selection stays
			// unchanged.
			if (last != null && last.consumeDirty()) {
				return false;
			}

			int count = layers.size();
			// Layers are tested from the end of the list, which is drawn last, so the topmost one
			// gets the tap first.
			for (int i = count - 1; i >= 0; --i) {
				Layer layer = layers.getLayer(i);
				// Example with layers 0..2 and a hit on 2: layer 2 becomes GONE and selected, and
				// layers 1 and 0 are made VISIBLE. If 2 misses, it is set VISIBLE and 1 is tried.
				// INVISIBLE layers are skipped until a hit and are made VISIBLE after one.
				if (!ok && layer.getVisibility() != View.INVISIBLE) {
					ok = layer.onSingleTapUp(event);
					layer.setVisibility(ok ? View.GONE : View.VISIBLE);
					if (ok) {
						layers.select(layer);
					}
				} else if (ok) {
					layer.setVisibility(View.VISIBLE);
				}
			}

			if (ok) {
				invalidate();
			}
			return ok;
		}
	}
}
