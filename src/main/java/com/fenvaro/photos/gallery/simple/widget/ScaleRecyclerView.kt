/*
 * Recycler view that turns pinch gestures into discrete pinch-in and pinch-out events for an
 * optional PinchListener and blocks scrolling during the pinch. A touch listener counts pointers
 * and sets a lock when a second finger lands; onTouchEvent feeds events to a ScaleGestureDetector
 * and swallows them while two or more pointers are down, a scale is in progress or the lock is
 * set. Change animations on the item animator are on only between onScaleBegin and onScaleEnd.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager
import gallery.fragment.DeferredAction

class ScaleRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0),
    ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    var pointerCount = 0
    private val scaleDetector: ScaleGestureDetector
    private var lastScaleTime: Long = 0
    var onScaleListener: PinchListener? = null
    private var touchLocked = false

    interface PinchListener {
        fun onPinchIn()
        fun onPinchOut()
    }

    init {
        setOnTouchListener(this)
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        scaleDetector = ScaleGestureDetector(context, this)
    }

    /**
     * Stops parents from intercepting, turns off scrolling when the layout manager is a
     * MediaLayoutManager, and sets touchLocked; only the up or cancel branch of onTouch clears the
     * lock.
     */
    private fun beginScale() {
        parent.requestDisallowInterceptTouchEvent(true)
        if (layoutManager is MediaLayoutManager) {
            val mediaLayoutManager = layoutManager as MediaLayoutManager
            mediaLayoutManager.scrollEnabled = false
        }
        touchLocked = true
    }

    /**
     * Returning false leaves the detector's base span unchanged, so the factor keeps growing from
     * the last accepted event until it reaches 1.4 or falls to 0.7. Accepted events within 500 ms
     * of the last fired one send nothing: a factor of 1.5 arriving 300 ms after a pinch-out is
     * consumed silently.
     */
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        beginScale()
        return if (detector != null && detector.scaleFactor >= 1.4) {
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                onScaleListener?.onPinchOut()
            }
            true
        }else if (detector != null && detector.scaleFactor <= 0.7) {
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                onScaleListener?.onPinchIn()
            }
            true
        }else {
            false
        }
    }

    /**
     * Returning true lets the detector go on reporting scale events for this gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = true
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * The mask 255 keeps only the action, as actionMasked does. Returning true for a second finger
     * keeps that event from reaching onTouchEvent.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event!!.action and 255) {
            0 -> {
                pointerCount = 1
            }
            1, 3 -> {
                pointerCount = 0
                touchLocked = false
                // The lock clears on up or cancel, and a DeferredAction is posted to run after
                // this event has been handled.
                post(DeferredAction(1, this))
            }
            5 -> {
                pointerCount++
                beginScale()
                return true
            }
            6 -> {
                pointerCount--
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return if (pointerCount >= 2 || scaleDetector.isInProgress || touchLocked) {
            true
        }else {
            super.onTouchEvent(event)
        }

    }

    companion object {
        const val defaultValue = 0
    }
}
