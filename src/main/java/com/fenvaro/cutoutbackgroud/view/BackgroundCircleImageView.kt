/*
 * Draws a coloured circle behind the view's own image, an optional selection ring around it and an
 * extra drawable on top. The setters only change a paint, a flag or the drawable and then
 * invalidate, and onDraw reads that state to repaint.
 */
package com.fenvaro.cutoutbackgroud.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import belbenor.cutout.backgroundchanger.R
import app.util.ClickUtils

class BackgroundCircleImageView  constructor(context: Context, attrs: AttributeSet?) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs) {
    /**
     * This is 2dp in pixels. It is both the ring thickness and the unit the inner circle's inset
     * is measured in.
     */
    private var strokeWidth: Float
    private var fillPaint: Paint
    private var strokePaint: Paint
    private var selected: Boolean=false
    private var backgroundDrawable: Drawable? = null
    private var drawableBounds: RectF

    init {
        strokeWidth = ClickUtils.dpToPx(context, 2f).toFloat();
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeWidth = 1f
        fillPaint.isAntiAlias = true
        strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color=ContextCompat.getColor(context, R.color.bg_theme_color);
        strokePaint.isAntiAlias = true
        drawableBounds=RectF()
    }


    override fun onDraw(canvas: Canvas) {
        // All radii come from the width alone. Example: width 100px, stroke 6px: the ring path
        // sits at radius 44, so its stroke spans 41 to 47 and stays inside the view. The fill
        // radius is 29, which leaves a 12px gap inside the ring.
        if (selected) {
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                width / 2f - strokeWidth,
                strokePaint
            )
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                width / 2f - 3.5f*strokeWidth,
                fillPaint
            )
        } else {
            // Unselected, the fill covers the full width, and the ring is not drawn.
            canvas.drawCircle(
                width / 2f,
                height / 2f, width / 2f, fillPaint
            )
        }
        // The order sets the layering: circles first, then the image source drawn by the
        // superclass, then the extra drawable on top.
        super.onDraw(canvas)
        backgroundDrawable?.draw(canvas)
    }

      /**
       * The drawable is placed at its intrinsic size from the top-left corner, not scaled to the
       * view. A resource that resolves to null throws.
       */
      fun setDrawableImage(backgroundResID: Int) {
        backgroundDrawable=ContextCompat.getDrawable(context,backgroundResID)
        drawableBounds.set(0f,0f,backgroundDrawable!!.intrinsicWidth.toFloat(),backgroundDrawable!!.intrinsicHeight.toFloat())
        backgroundDrawable!!.setBounds(0,0,backgroundDrawable!!.intrinsicWidth,backgroundDrawable!!.intrinsicHeight)
        invalidate()
    }
    fun setCircleBackgroundColor(color:Int){
        // Until this is called, the fill uses Paint's default colour, opaque black.
        fillPaint.color=color
        invalidate()
    }
    fun setSelectColor(color: Int){
        strokePaint.color=color
        invalidate()
    }
      /**
       * Switches between the inset circle with a ring and the full-width circle.
       */
      fun setSelect(select: Boolean) {
        selected=select
        invalidate()
    }
}
