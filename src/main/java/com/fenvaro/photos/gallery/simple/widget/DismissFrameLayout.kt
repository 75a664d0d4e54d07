/*
 * Frame layout whose content can be pulled by a negative offset and then animated back, with touch
 * tracking kept in a shared DismissGestureHelper. Both onInterceptTouchEvent and onTouchEvent
 * update the helper's down and last raw coordinates and pick a drag direction once movement passes
 * the helper's touch slop; the helper's callback then receives the drag calls. dragBy keeps
 * translationOffset between minTranslation and zero and reports each step to an optional
 * DismissListener, and settle animates the offset back to zero.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import helper.DismissAnimatorListener
import helper.DismissAnimatorUpdateListener
import helper.DismissGestureCallback
import helper.DismissGestureHelper

import kotlin.math.abs

class DismissFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var dismissListener: DismissListener? = null
    var activePointerId = 0
    var lastX = 0
    var lastY = 0
    var startX = 0
    var startY = 0
    var touchSlop = 0
    var dismissDistance = 0f
    var dismissEnabled = true
    var isDragging = false
    /**
     * Accumulated drag offset, kept between minTranslation and 0 by dragBy; translationY moves by
     * half of each applied step.
     */
    var translationOffset = 0f
    var minTranslation = 0f
    private var dismissState = 0
    private var gestureState = 0
    var gestureHelper: DismissGestureHelper

    interface DismissListener {
        fun canDismiss(): Boolean
        fun getThreshold(): Float
        fun onCancel()
        fun onDismiss()
        fun onDrag(f: Float)
        fun onFling(f: Float)
        fun onRestore()
        fun isAtBottom(): Boolean
        fun isAtTop(): Boolean
    }

    init {
        gestureHelper = DismissGestureHelper(context, DismissGestureCallback(this))
    }

    /**
     * Animates translationOffset from its current value back to 0 over 500 ms with deceleration,
     * leaving per-frame and end handling to the listener objects built around this view. The
     * helper's direction and state are reset at once, not when the animation ends.
     */
    fun settle() {
        val ofFloat = ValueAnimator.ofFloat(*floatArrayOf(translationOffset, 0.0f))
        ofFloat.interpolator = DecelerateInterpolator()
        ofFloat.duration = 500L
        ofFloat.addUpdateListener(DismissAnimatorUpdateListener(this))
        ofFloat.addListener(DismissAnimatorListener(this))
        ofFloat.start()
        gestureHelper.direction = 0
        gestureHelper.state = 10
    }

    /**
     * With translationOffset -100, minTranslation -300 and f -50, the target -150 stays in range,
     * so the offset becomes -150, translationY drops by 25 and the listener gets -225. With f -250
     * the target -350 is clamped to -300, so only -200 is applied. Any target at or above 0 snaps
     * the offset and translationY to 0 and reports 0.
     */
    fun dragBy(f: Float) {
        var delta = f
        val offset = translationOffset
        var f2 = offset + delta
        val f3 = minTranslation
        // Clamp the drag so the offset never goes past the minimum translation
        if (f2 < f3) {
            delta = f3 - offset
            gestureHelper.state = 11
            f2 = f3
        } else {
            gestureHelper.state = 13
        }
        if (f2 >= 0.0f) {
            translationOffset = 0f
            translationY = 0f
            dismissListener?.onDrag(0f)
            gestureHelper.state = 12
        } else {
            translationOffset = offset + delta
            translationY += delta / 2
            dismissListener?.onDrag(f2 * 1.5f)
        }
    }

    /**
     * Decides whether this layout takes a gesture away from its children. Once the helper is
     * dragging, later events skip the checks and keep returning true until an up or cancel
     * releases it.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        val ret = gestureHelper
        val action = motionEvent.actionMasked
        val x = motionEvent.rawX
        val y = motionEvent.rawY
        // Actions 1 and 3 are MotionEvent up and cancel, 0 is down and 2 is move; up or cancel
        // never intercepts.
        if (action == 1 || action == 3) {
            ret.release(ret.downX, ret.downY)
            return false
        } else if (!(action != 0 && ret.isDragging)) {
            when (action) {
                0 -> {
                    ret.lastX = x
                    ret.downX = x
                    ret.lastY = y
                    ret.downY = y
                }
                2 -> {
                    // Here distances are measured from the down point, so slow movement adds up
                    // until it passes the slop; the larger axis wins.
                    val f = y - ret.downY
                    val abs = abs(x - ret.downX)
                    val abs2 = abs(f)
                    val i2 = ret.touchSlop
                    if (abs > i2.toFloat() && abs > abs2) {
                        ret.isDragging = true
                        ret.direction = 3
                    } else if (abs2 > i2.toFloat() && abs2 > abs) {
                        ret.isDragging = true
                        var direction = 1
                        // A vertical move gets direction 1 only when the callback allows vertical
                        // drag and the move is not downward while direction is still 0; otherwise
                        // it gets 2 without starting the vertical drag. The down and last points
                        // are then reset so later steps start from where the drag was detected.
                        if (!ret.gestureCallback.canDragVertically() || (f > 0.0f && ret.direction == 0)) {
                            direction = 2
                        } else {
                            ret.gestureCallback.onVerticalDragStart(y - ret.lastY)
                        }
                        ret.direction = direction
                        ret.lastX = x
                        ret.downX = x
                        ret.lastY = y
                        ret.downY = y
                    }
                }
            }
        }
        return ret.isDragging
    }

    /**
     * Always consumes the event. Unlike interception, moves are measured from the previous event,
     * so starting a drag here needs a single step larger than the slop.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val ret = gestureHelper
        val action = motionEvent.actionMasked
        val x = motionEvent.rawX
        val y = motionEvent.rawY
        if (action == 0) {
            ret.lastX = x
            ret.downX = x
            ret.lastY = y
            ret.downY = y
        } else if (action == 1 || action == 3) {
            ret.release(x, y)
        } else if (action == 2) {
            val f = x - ret.lastX
            val f2 = y - ret.lastY
            ret.lastX = x
            ret.lastY = y
            if (ret.isDragging) {
                // Direction 3 calls onHorizontalDragStart on every move, 2 passes the step plus
                // the vertical distance since down, and 1 passes only the vertical step.
                val b = ret.direction
                if (b == 3) {
                    ret.gestureCallback.onHorizontalDragStart()
                } else if (b == 2) {
                    ret.gestureCallback.onHorizontalDrag(f, f2, y - ret.downY)
                } else if (b == 1) {
                    ret.gestureCallback.onVerticalDrag(f2)
                }
                return true
            }
            val abs = abs(f)
            val abs2 = abs(f2)
            val i2 = ret.touchSlop
            if (abs > i2.toFloat() && abs > abs2) {
                ret.isDragging = true
                ret.direction = 3
            } else if (abs2 > i2.toFloat() && abs2 > abs) {
                ret.isDragging = true
                var direction = 2
                // Same direction rule as in onInterceptTouchEvent, written as its negation.
                if (ret.gestureCallback.canDragVertically() && (!(f2 > 0.0f) || ret.direction != 0)) {
                    ret.gestureCallback.onVerticalDragStart(f2)
                    direction = 1
                }
                ret.direction = direction
                ret.lastX = x
                ret.downX = x
                ret.lastY = y
                ret.downY = y
            }
        }
        return true
    }

    companion object {
        const val defaultValue = 0
    }
}
