/*
 * Draws a fixed blue ring, 6 px wide, centred in the view at the largest radius that fits; it
 * keeps no progress value.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ring around the result screen's saving percentage. */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0xF6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles the path, so taking off the full stroke width keeps it inside the
        // view. A 100x80 view gives radius 34.
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
