/*
 * Draws a horizontal rainbow strip with an outlined bar marking the current hue. A touch maps x to
 * a hue, redraws and tells the listener. setHue moves the marker without telling the listener, so
 * code can set the hue without the listener being called back.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Strip of all hues from 0 to 360 degrees; a touch picks the hue.
 */
public class ColorWheelView extends View {
    public interface OnColorChangedListener {
        void onHueChanged(float hue);
    }

    public float hue = 0f;
    public OnColorChangedListener listener;
    public Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setHue(float hue) {
        // The modulo maps 360 to 0, so the marker then sits at the left edge.
        this.hue = hue % 360f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // There are seven stops at 0, 60 … 360 degrees, and the last wraps to 0, so the strip
            // starts and ends red.
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        // Null positions spread the seven colours evenly across the width.
        stripPaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, stripPaint);
        // A hue of 180 on a 360 px strip puts the marker at x 180. The marker is 8 px wide and
        // inset 2 px from the top and bottom edges.
        float x = hue / 360f * w;
        canvas.drawRect(x - 4f, 2f, x + 4f, h - 2f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hue comes from x as a share of the width times 360, with a minimum divisor of 1
        // before layout. The 359.9 cap keeps it below 360, the value setHue would wrap to 0.
        hue = Math.max(0f, Math.min(359.9f, event.getX() / Math.max(1, getWidth()) * 360f));
        invalidate();
        if (listener != null) {
            listener.onHueChanged(hue);
        }
        // Taking every event keeps drags coming here, so the hue follows the finger.
        return true;
    }
}
