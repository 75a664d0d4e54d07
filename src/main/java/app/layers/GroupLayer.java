/*
 * Layer holding an ordered list of child elements, at most one of which is the active child that
 * receives scroll, rotation, scale, long-press and touch input. Visibility marks roles: GONE goes
 * to the child or layer that won a tap or down, and the value 32 goes to the other children.
 * Bounds passed to resize or updateBounds are copied to every child, and addChild applies them
 * only once they have been set. A SelectionListener hears whether a tap or the first down after a
 * reset picked a child.
 */
package app.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import app.zoom.animation.BaseElement;
import app.zoom.animation.Element2;
import gesture.RotationDetector;

import java.util.ArrayList;

public abstract class GroupLayer<T extends BaseElement, Req>
		extends BaseLayer<T, Req> {

	public static final RectF UNIT_RECT = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

	public RectF bounds;
	public RectF innerBounds;
	public RectF outerBounds;

	public ArrayList<T> children;
	public boolean visible;
	public boolean touchInside;
	public boolean pendingEvent;
	public float lastX;

	public T activeChild;
	public boolean tapBlocked;

	public boolean boundsInitialized;
	public GroupLayer.SelectionListener listener;

	public interface SelectionListener {
		/**
		 *
		 * @param chosen Whether a child of the layer is selected.
		 * @param layer The layer container.
		 */
		void onSelectionChanged(boolean chosen, Layer layer);
	}

	public GroupLayer(Context context, LayerCanvas owner) {
		super(context, owner);
		this.bounds = new RectF(UNIT_RECT);
		this.innerBounds = new RectF(UNIT_RECT);
		this.outerBounds = new RectF(UNIT_RECT);
		this.lastX = 0.0f;
		this.tapBlocked = false;
		this.children = new ArrayList<>();
		this.touchInside = true;
		this.pendingEvent = true;
		this.visible = true;
	}

	/**
	 * @param sizeMatrix optional transform applied to children that are not laid out yet.
	 * @return true if the image should be redrawn.
	 */
	@Override
	public boolean resize(float w, float h, Matrix sizeMatrix) {
		// Reports whether bounds had already been set, so the first resize returns false and later
		// ones return true.
		boolean redrawRequested = boundsInitialized;
		boundsInitialized = true;
		bounds.set(0.0f, 0.0f, w, h);

		for (T child: children) {
			// Only children that are laid out and not marked hasPendingForScale are centered and
			// transformed. Because every child is marked at the end of the loop, a later resize
			// skips this block for that child while the mark stays set.
			if (child.layouted && !child.hasPendingForScale) {
				if (child.pendingCenter) {
					// Example: for w = 1080 and h = 1920, a pending child is centered at (540,
					// 960).
					float moveX = (w / 2f);
					float moveY = (h / 2f);
					child.centerAt(moveX, moveY);
				}
				child.pendingCenter = false;
				if (sizeMatrix != null) {
					child.matrix.postConcat(sizeMatrix);
				}
			}

			child.containerRect.set(0.0f, 0.0f, w, h);
			child.hasPendingForScale = true;
			child.updateLayout();
			child.updateMapping();
		}

		return redrawRequested;
	}

	public abstract void drawSelf(Canvas canvas);

	@Override
	public void dispatchTouch(MotionEvent event) {
		if (this.activeChild != null) {
			this.activeChild.resetTouchState(event);
		}
	}

	@Override
	public boolean onRotationBegin(RotationDetector detector) {
		if (this.activeChild != null) {
			// Resetting lastX lets the first onRotate apply its whole delta.
			this.lastX = 0f;
			return true;
		}
		return false;
	}

	@Override
	public final void draw (Canvas canvas) {
		// GONE still draws, because GONE marks this layer as selected, not hidden.
		if (this.visibility == View.INVISIBLE || !this.visible) {
			return;
		}

		// Restoring to the saved count undoes any save calls left open by the children or by
		// drawSelf.
		int prevState = canvas.getSaveCount();
		for (Element2 child: children) {
			child.draw(canvas);
		}

		this.drawSelf(canvas);
		canvas.restoreToCount(prevState);
	}

	@Override
	public boolean onRotate(RotationDetector detector) {
		if (this.activeChild != null) {
			// x is measured from prevAngle and lastX holds the previous x, so only the change is
			// applied. Example: x values of 5 then 8 give rotateBy(5), then rotateBy(3).
			float x = detector.angle - detector.prevAngle;
			this.activeChild.rotateBy(x - this.lastX);
			this.lastX = x;
			return true;
		}
		return false;
	}

	public final void addChild(T child) {
		this.children.add(child);
		// Children added before the first bounds arrive get their rects when updateBounds runs.
		if (this.boundsInitialized) {
			child.setRects(this.bounds, this.innerBounds, this.outerBounds);
		}
		// The new child becomes active and marked GONE, and the previous active child is demoted
		// to 32.
		child.setVisibility(View.GONE);
		if (this.activeChild != null) {
			this.activeChild.setVisibility(32);
		}
		this.activeChild = child;
	}

	public void removeChild(T child) {
		if (this.children.remove(child)) {
			// Re-arming pendingEvent makes the next onDown notify the listener again.
			this.pendingEvent = true;
			if (children.isEmpty()) {
				// Removing the last child also removes this whole layer from the owner's list.
				this.owner.layers.removeLayer(this);
			}
			// The active child is cleared even when a different child was removed.
			activeChild = null;
		}
	}

	/**
	 * Notified when a motion begins. Returns true to forward to this {@link Layer}.
	 * @param e The down motion event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		if (this.activeChild != null) {
			boolean ok = this.activeChild.onDown(e);
			// The listener hears only the first down after pendingEvent was re-armed.
			if (listener != null && pendingEvent) {
				pendingEvent = false;
				listener.onSelectionChanged(ok, this);
			}
			return ok;
		}

		for (int i = this.children.size(); --i >= 0;) {
			T child = this.children.get(i);
			// The activeChild check stops the search after the first hit. Scanning from the end
			// makes that the last-added child, and every other child gets 32. The method still
			// returns false after a hit.
			boolean ok = this.activeChild == null && child.onDown(e);
			if (ok) {
				this.activeChild = child;
				child.setVisibility(View.GONE);
			} else {
				child.setVisibility(32);
			}
		}
		return false;
	}
	@Override
	public final void onShowPress(MotionEvent e) {}

	/**
	 * @param e The motion event. Forwarded to the active child.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (this.activeChild != null) {
			this.activeChild.onLongPress(e);
		}
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		if (this.activeChild != null) {
			// The same factor is used on both axes, so children scale uniformly.
			float x = detector.getScaleFactor();
			this.activeChild.scaleBy(x, x);
			return true;
		}
		return false;
	}
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
		// Scrolling acts only when this layer is GONE, the mark of the selected layer. It then
		// returns true even if there is no active child.
		if (this.visibility == View.GONE) {
			if (this.activeChild != null) {
				if (this.activeChild.mappedBounds != null) {
					// With no mapped bounds, touchInside keeps its last value, which starts as
					// true.
					this.touchInside = this.activeChild.mappedBounds.contains(e2.getX(), e2.getY());
				}
				// isScroll keeps a drag going after the finger leaves the child's bounds.
				if (this.touchInside || this.activeChild.isScroll) {
					this.activeChild.onScroll(e1, e2, x, y);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		// While blocked, every tap is reported as handled without touching the children or the
		// listener.
		if (tapBlocked) {
			return true;
		}

		int count = this.children.size();
		float x = event.getX();
		float y = event.getY();
		boolean ok = false;

		// The active child gets the first chance. Only if it refuses are the children hit-tested
		// from the last one back.
		if (activeChild != null) {
			ok = this.activeChild.onSingleTapUp(event);
		}
		if (!ok) {
			for (int i = count; --i >= 0;) {
				T child = this.children.get(i);
				if (!ok) {
					ok = child.hitTest(x, y);
					child.setVisibility(ok ? View.GONE : 32);
					if (ok) {
						this.activeChild = child;
					}
				} else {
					child.setVisibility(32);
				}
			}
		}
		// Unlike onDown, every unblocked tap notifies the listener, with ok = false when nothing
		// was hit.
		if (this.listener != null) {
			this.listener.onSelectionChanged(ok, this);
		}
		return ok;
	}

	@Override
	public final boolean onTouchEvent (MotionEvent event) {
		boolean ok = false;
		if (this.activeChild != null) {

			// Other layers marked GONE are reset to VISIBLE before this layer takes GONE, so only
			// one layer carries the selected mark.
			if (this.activeChild.visibility == View.GONE && this.owner != null) {
				for (Layer layer : this.owner.layers) {
					if (layer.getVisibility() == View.GONE) {
						layer.setVisibility(View.VISIBLE);
					}
				}
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
			}

			this.activeChild.onTouchEvent(event);
			ok = true;
		}
		return activeChild != null;
	}

	@Override
	public final void setVisibility (int visibility) {
		// Once visible is false, visibility changes are ignored.
		if (this.visible) {
			this.visibility = visibility;
		}
	}

	@Override
	public boolean updateBounds(RectF bounds, RectF width, RectF height) {
		// The inner rect is not compared, so a change to it alone is not applied when the other
		// two rects are unchanged. The method always returns false.
		boolean update = !this.boundsInitialized ||
				!this.bounds.equals(bounds) || !this.outerBounds.equals(height);
		if (update) {

			this.bounds.set(bounds);
			this.innerBounds.set(width);
			this.outerBounds.set(height);

			for (T child: this.children) {
				child.setRects(bounds, width, height);
			}
			this.boundsInitialized = true;
		}
		return false;
	}

	@Override
	public final void drawForeground(Canvas canvas) {
		if (this.visible) {
			for (Element2 child : this.children) {
				child.drawOverlay(canvas);
			}
		}
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public final boolean consumeDirty() {
		// A pending action is reported once and then cleared, so the next tap is handled normally.
		if (this.activeChild != null &&
				this.activeChild.actionTouched) {
			this.activeChild.actionTouched = false;
			return true;
		}
		return false;
	}
}
