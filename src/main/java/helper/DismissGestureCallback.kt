/*
 * DismissGestureHelper calls these methods as a gesture starts, moves and ends. The state they
 * share lives on the layout (isDragging, dismissDistance, translationOffset and its transforms)
 * and on its dismissListener. The listener is asked whether the page may move and is told how it
 * moves.
 */
package helper

import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import kotlin.math.abs

/** Moves a DismissFrameLayout with the finger and decides, on release, to dismiss or settle back. */
class DismissGestureCallback(val layout: DismissFrameLayout) {

    fun canDragVertically(): Boolean =
        layout.dismissEnabled && layout.dismissListener?.isAtBottom() == true

    fun onVerticalDragStart(dy: Float) {
        layout.minTranslation = -(layout.dismissListener?.getThreshold() ?: 0f)
        layout.isDragging = true
    }

    fun onVerticalDrag(dy: Float) = layout.dragBy(dy)

    fun onHorizontalDragStart() {}

    /** Pull to dismiss: the page follows the finger and shrinks as it goes down. */
    fun onHorizontalDrag(dx: Float, dy: Float, total: Float) {
        val listener = layout.dismissListener ?: return
        if (!layout.dismissEnabled || !listener.canDismiss() || !listener.isAtTop()) return
        if (!layout.isDragging) {
            layout.isDragging = true
            layout.dismissDistance = listener.getThreshold()
        }
        layout.translationX += dx
        layout.translationY = total.coerceAtLeast(0f)
        // The page shrinks by the pulled share of its height, at most by half. With a height of
        // 2000, a 500 px pull gives 0.75, and a pull of 1500 or more stays at 0.5. The height
        // floor of 1 avoids dividing by zero.
        val scale = 1f - (layout.translationY / layout.height.coerceAtLeast(1)).coerceAtMost(0.5f)
        layout.scaleX = scale
        layout.scaleY = scale
        listener.onDrag(layout.translationY)
    }

    fun onRelease(direction: Int, total: Float) {
        val listener = layout.dismissListener
        if (direction == 2 && layout.isDragging) {
            layout.isDragging = false
            // Without a threshold from the listener, a quarter of the height is used: 2000 px
            // gives 500, so a 600 px pull dismisses.
            val threshold = if (layout.dismissDistance > 0) layout.dismissDistance else layout.height / 4f
            if (listener != null && total > threshold) {
                listener.onFling(total)
                listener.onDismiss()
            } else {
                layout.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f)
                    .withEndAction { listener?.onRestore() }.start()
                // onCancel is called at once, while onRestore is called only when the spring-back
                // animation ends.
                listener?.onCancel()
            }
        } else if (direction == 1 && abs(layout.translationOffset) > 0f) {
            layout.isDragging = false
            layout.settle()
        }
    }
}
