/*
 * Draws a pale full ring and then a green arc over it, from the top and clockwise, in proportion
 * to progress. setProgress stores the value and asks for a redraw.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn round to the current progress (0-100), over a pale full ring.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The 4 dp stroke width is converted to pixels, so the ring looks equally thick at any
        // density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // One paint is recoloured for each arc, and the pale track is drawn first so the green arc
        // lies on top.
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 360, false, paint);
        paint.setColor(0xFF43A047);
        // The arc starts at -90 degrees, which is the top. A progress of 25 sweeps 90 degrees, to
        // the right-hand side.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / 100, false, paint);
    }
}
