/*
 * Adjusts Android's scale detector for quick scale, where one finger drags after a double tap.
 * onTouchEvent records the previous and current finger Y after the base class handles each event.
 * getScaleFactor then passes on only factors that agree with the drag direction, limited to
 * between 0.8 and 1.25; ordinary pinch factors pass through unchanged.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A {@link ScaleGestureDetector} whose quick-scale factor follows the vertical movement of the finger
 * and is limited for each event.
 */
public final class QuickScaleDetector extends ScaleGestureDetector {

    /**
     * Updated on every event after the base detector has processed it, so a factor read during a
     * callback compares against the previous event's Y.
     */
    public float currY;
    public float prevY;

    public QuickScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);

        // Feed a cancel event so the detector starts from a clean state.
        final long now = System.currentTimeMillis();
        final MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        onTouchEvent(down);
        down.recycle();
    }

    @Override
    public float getScaleFactor() {
        final float scaleFactor = super.getScaleFactor();
        // A gesture counts as quick scale only when its span equals its vertical span.
        final boolean quickScale = isQuickScaleEnabled() && getCurrentSpan() == getCurrentSpanY();
        if (quickScale) {
            final boolean scalingLarger = currY > prevY && scaleFactor > 1;
            final boolean scalingSmaller = currY < prevY && scaleFactor < 1;
            if (scalingLarger || scalingSmaller) {
                // Moving down with factor 1.4 returns 1.25, and moving up with 0.6 returns 0.8. A
                // factor whose direction disagrees with the drag, such as 1.1 while moving up,
                // returns 1.
                return Math.max(0.8F, Math.min(scaleFactor, 1.25F));
            } else {
                return 1;
            }
        } else {
            return scaleFactor;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        prevY = currY;
        currY = event.getY();
        // After a down event, prevY equals currY, so the first quick-scale read has no direction
        // and yields 1.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            prevY = event.getY();
        }
        return handled;
    }
}
