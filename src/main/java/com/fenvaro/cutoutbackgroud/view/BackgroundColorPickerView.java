/*
 * Draws a square that runs from white to the pure hue across and darkens to black downwards, with
 * a ring at the current saturation and brightness. A touch sets saturation from x and brightness
 * from y, redraws and calls report(). setHue also reports, but setInit restores a saved state
 * silently. report() and setInit use the same Rotation fields, so a reported state can be passed
 * back to setInit to restore the picker.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.model.Rotation;

/**
 * Saturation (across) and brightness (down) square for one hue. A touch picks a colour and reports
 * it with the picker's state (Rotation: sweep = hue, startAngle = saturation, scale = brightness).
 */
public class BackgroundColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color, Rotation state);
    }

    public float hue = 0f, saturation = 1f, brightness = 1f;
    public OnColorChangedListener listener;
    public Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BackgroundColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setInit(Rotation state) {
        // The modulo wraps the hue, so a sweep of 400 becomes 40. Saturation and brightness are
        // copied without clamping.
        hue = state.sweep % 360f;
        saturation = state.startAngle;
        brightness = state.scale;
        // There is no report() here, so restoring a state does not call the listener.
        invalidate();
    }

    public void setHue(float hue) {
        // Unlike setInit, the hue is stored without the modulo.
        this.hue = hue;
        invalidate();
        report();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The horizontal gradient runs from white to the hue at full saturation and brightness.
        // The vertical one runs from transparent to black, and SRC_OVER lays it on top, so the
        // bottom row is black at any hue.
        Shader across = new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP);
        Shader down = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        squarePaint.setShader(new ComposeShader(across, down, PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(0, 0, w, h, squarePaint);
        // This is the inverse of the touch mapping. On a 200x100 view, saturation 0.5 and
        // brightness 0.75 put the 12 px ring at (100, 25).
        canvas.drawCircle(saturation * w, (1f - brightness) * h, 12f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.max(1, ...) avoids dividing by zero before layout. Clamping pins drags outside the
        // view to the edge, so x 150 on a width of 100 gives saturation 1.
        saturation = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        // The y axis is flipped, so the top edge is brightness 1 and the bottom edge is 0.
        brightness = 1f - Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        invalidate();
        report();
        // Taking every event keeps the whole drag coming here, so each move reports a colour.
        return true;
    }

    public void report() {
        if (listener != null) {
            // A fresh Rotation is built for each report, so the listener can keep it.
            Rotation state = new Rotation();
            state.sweep = hue;
            state.startAngle = saturation;
            state.scale = brightness;
            listener.onColorChanged(Color.HSVToColor(new float[]{hue, saturation, brightness}), state);
        }
    }
}
