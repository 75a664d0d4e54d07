/*
 * setImage clears the view, bumps a generation counter and decodes on a worker thread in two
 * passes, first the size and then the sampled pixels. The result is posted back to the main thread
 * and dropped if a newer load started in the meantime. scale, transX and transY are the state
 * shared by the gestures, zoomAround, fitToBounds and onDraw. The gestures change them through
 * zoomAround or by panning, fitToBounds clamps them, and onDraw scales and then translates the
 * bitmap by them.
 */
package com.fenvaro.photos.gallery.simple.widget.scaleview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.image.ImageSource
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min

/**
 * The gallery's zoomable full-image view: decodes the source off the main thread (sampled down to
 * about the view size times minimumDpi), shows it fit to the view, and lets the user pinch, pan
 * and double-tap to zoom. Only the members the detail pages use.
 */
class SubsamplingScaleImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnImageEventListener {
        fun onImageLoaded()
        fun onImageLoadError()
    }

    open class DefaultOnImageEventListener : OnImageEventListener {
        override fun onImageLoaded() {}
        override fun onImageLoadError() {}
    }

    interface OnDoubleTapClickListener {
        fun onDoubleTapClick()
    }

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled.
     */
    var bitmapPaint: Paint? = Paint(Paint.FILTER_BITMAP_FLAG)
    var debugTextPaint: Paint? = null
    var debugLinePaint: Paint? = null
    var tileBgPaint: Paint? = null
    /**
     * scale is view pixels per bitmap pixel, and minScale() is the value at which the image fits.
     */
    @JvmField var scale = 1f
    private var bitmap: Bitmap? = null
    /**
     * transX and transY are the view position of the bitmap's top-left corner, applied after
     * scaling.
     */
    private var transX = 0f
    private var transY = 0f
    private var zoomEnabled = true
    private var quickScaleEnabled = true
    private var doubleTapZoomScale = 2f
    private var minimumDpi = 160
    private var orientation = -1
    private var imageEventListener: OnImageEventListener? = null
    private var doubleTapClickListener: OnDoubleTapClickListener? = null
    private var clickListener: OnClickListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each setImage takes the next number, and only the decode carrying the latest number is
     * shown.
     */
    private var loadGeneration = 0

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Waiting for confirmation means the first tap of a double tap does not also fire a click.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.onClick(this@SubsamplingScaleImageView)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // The listener is told before the checks, so it hears each double tap even when zoom
            // is off or no image is loaded.
            doubleTapClickListener?.onDoubleTapClick()
            if (!zoomEnabled || !quickScaleEnabled || bitmap == null) return false
            // The 1% margin absorbs float error. Zoomed in goes back to fit; at fit it goes to fit
            // times doubleTapZoomScale, so a fit of 0.5 with the default 2 gives 1.0.
            val target = if (scale > minScale() * 1.01f) minScale() else minScale() * doubleTapZoomScale
            // The factor is relative to the current scale, and zoomAround caps the result at eight
            // times the fit.
            zoomAround(target / scale, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // There is no panning at the fit scale, where fitToBounds would centre the image again
            // anyway.
            if (scale <= minScale() * 1.01f) return false
            // dx and dy are the scroll since the last call, and they are positive when the finger
            // moves left or up. Subtracting them moves the image with the finger.
            transX -= dx
            transY -= dy
            fitToBounds(true)
            invalidate()
            return true
        }
    })

    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!zoomEnabled) return false
            // scaleFactor is the change since the previous event, so successive calls compound.
            zoomAround(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    fun setOrientation(orientation: Int) { this.orientation = orientation }
    /**
     * The value is accepted and ignored, because no tiles are used.
     */
    fun setMinimumTileDpi(dpi: Int) {}
    fun setMinimumDpi(dpi: Int) { minimumDpi = dpi }
    fun setDoubleTapZoomScale(scale: Float) { doubleTapZoomScale = scale }
    fun setZoomEnabled(enabled: Boolean) { zoomEnabled = enabled }
    fun setQuickScaleEnabled(enabled: Boolean) { quickScaleEnabled = enabled }
    fun setOnImageEventListener(listener: OnImageEventListener?) { imageEventListener = listener }
    fun setOnDoubleTapClickListener(listener: OnDoubleTapClickListener?) { doubleTapClickListener = listener }
    override fun setOnClickListener(l: OnClickListener?) { clickListener = l }

    /** Scale at which the whole image fits the view. */
    fun minScale(): Float {
        val b = bitmap ?: return 1f
        if (width == 0 || height == 0) return 1f
        // A 1080x1920 view and a 4000x3000 bitmap give min(0.27, 0.64) = 0.27.
        return min(width.toFloat() / b.width, height.toFloat() / b.height)
    }

    fun setImage(source: ImageSource) {
        // Clearing the old bitmap first means nothing stale is drawn while the new one decodes.
        reset(true)
        val generation = ++loadGeneration
        val uri = source.uri
        thread(name = "scale-image-decode") {
            val decoded = try {
                // inJustDecodeBounds fills in only outWidth and outHeight, without allocating
                // pixels.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                // The larger screen side is multiplied by 320 / minimumDpi, using integer division
                // and at least 1. The default of 160 gives 2, so a 1920 screen allows 3840.
                // coerceAtLeast(1) avoids dividing by zero.
                val maxSide = max(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) *
                    max(1, 320 / minimumDpi.coerceAtLeast(1))
                var sample = 1
                // The sample doubles while halving once more would still leave the longer side at
                // or above maxSide. For 8000 px and a maxSide of 3840, the sample is 2 and the
                // decode is 4000 px. If the bounds pass failed, outWidth is -1 and the sample
                // stays 1.
                while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
                // The first stream was consumed by the bounds pass, so a new one is opened. A null
                // stream or any exception leaves decoded null, which reports a load error.
                context.contentResolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
                }
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                // A result from an older setImage is thrown away, so a slow decode cannot replace
                // a newer image.
                if (generation != loadGeneration) return@post
                if (decoded == null) {
                    imageEventListener?.onImageLoadError()
                } else {
                    bitmap = decoded
                    // The scale is set only after bitmap is assigned, because minScale() reads it.
                    scale = minScale()
                    fitToBounds(true)
                    invalidate()
                    imageEventListener?.onImageLoaded()
                }
            }
        }
    }

    /**
     * With newImage false, the bitmap is kept, the scale returns to fit and the translation is
     * zeroed.
     */
    fun reset(newImage: Boolean) {
        if (newImage) bitmap = null
        scale = minScale()
        transX = 0f
        transY = 0f
        invalidate()
    }

    /** Keeps the scale at or above the fit scale and the image centred or covering the view. */
    fun fitToBounds(center: Boolean) {
        val b = bitmap ?: return
        // This only raises the scale to the fit value. The upper cap is applied in zoomAround.
        scale = max(scale, minScale())
        val w = b.width * scale
        val h = b.height * scale
        // An image narrower than the view is centred. A wider one is clamped so no gap shows at
        // either edge: a 1500 px image in a 1000 px view keeps transX between -500 and 0.
        transX = if (w <= width) (width - w) / 2 else transX.coerceIn(width - w, 0f)
        transY = if (h <= height) (height - h) / 2 else transY.coerceIn(height - h, 0f)
    }

    private fun zoomAround(factor: Float, fx: Float, fy: Float) {
        // The scale stays between the fit value and eight times it, and f is the factor actually
        // applied after that clamp.
        val newScale = (scale * factor).coerceIn(minScale(), minScale() * 8)
        val f = newScale / scale
        // This keeps the image point under the focus in place. With transX 0, fx 100 and f 2,
        // transX becomes -100.
        transX = fx - (fx - transX) * f
        transY = fy - (fy - transY) * f
        scale = newScale
        fitToBounds(true)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A size change recomputes the fit and recentres the image, so the current zoom is lost.
        reset(false)
        fitToBounds(true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, with the pinch detector first.
        scaleGestures.onTouchEvent(event)
        gestures.onTouchEvent(event)
        // While zoomed in, the pager must not take the drag.
        parent?.requestDisallowInterceptTouchEvent(scale > minScale() * 1.01f)
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        // The bitmap is scaled first and then translated, so a view point equals the image point
        // times scale plus the translation. zoomAround and fitToBounds assume this mapping.
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate(transX, transY)
        canvas.drawBitmap(b, matrix, bitmapPaint)
    }
}
