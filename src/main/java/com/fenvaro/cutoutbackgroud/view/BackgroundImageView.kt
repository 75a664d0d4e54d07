/*
 * Draws a rounded rectangle filling the whole view behind its own image, then an optional drawable
 * on top. Setters store a colour or drawable and invalidate so that onDraw repaints with the new
 * state.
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

class BackgroundImageView  constructor(context: Context, attrs: AttributeSet?) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs) {
    private var strokeWidth: Float
    private var fillPaint: Paint
    private var strokePaint: Paint
    private var backgroundDrawable: Drawable? = null
    private var drawableBounds: RectF
    private var cornerRadius:Float
    init {
        strokeWidth = ClickUtils.dpToPx(context, 2f).toFloat();
        // The corner radius is 8dp in pixels, used for both the horizontal and vertical corner
        // radii.
        cornerRadius=ClickUtils.dpToPx(context, 8f).toFloat();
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
        // The fill spans the full view bounds. Before setCircleBackgroundColor is called it uses
        // Paint's default colour, opaque black.
        canvas.drawRoundRect(  0f,
            0f,
            width.toFloat(),
            height.toFloat(),cornerRadius,cornerRadius, fillPaint)
        // The order sets the layering: the rounded fill first, then the image source, then the
        // extra drawable last.
        super.onDraw(canvas)
        backgroundDrawable?.draw(canvas)
    }

      /**
       * The drawable keeps its intrinsic size, anchored at the top-left corner. A resource that
       * resolves to null throws here.
       */
      fun setDrawableImage(backgroundResID: Int) {
        backgroundDrawable=ContextCompat.getDrawable(context,backgroundResID)
        drawableBounds.set(0f,0f,backgroundDrawable!!.intrinsicWidth.toFloat(),backgroundDrawable!!.intrinsicHeight.toFloat())
        backgroundDrawable!!.setBounds(0,0,backgroundDrawable!!.intrinsicWidth,backgroundDrawable!!.intrinsicHeight)
        invalidate()
    }
    fun setCircleBackgroundColor(color:Int){
        // Despite the name, this colours the rounded rectangle fill.
        fillPaint.color=color
        invalidate()
    }

}
