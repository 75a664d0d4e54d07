package helper

import android.content.Context
import android.view.ViewConfiguration

/**
 * Touch state of a DismissFrameLayout. direction: 0 none yet, 1 vertical drag (dragBy),
 * 2 pull to dismiss, 3 horizontal (left to the pager). release ends the gesture.
 */
class DismissGestureHelper(context: Context, val gestureCallback: DismissGestureCallback) {
    var direction = 0
    var state = 0
    var isDragging = false
    var downX = 0f
    var downY = 0f
    var lastX = 0f
    var lastY = 0f
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun release(x: Float, y: Float) {
        if (isDragging) gestureCallback.onRelease(direction, y - downY)
        isDragging = false
        direction = 0
        state = 0
    }
}
