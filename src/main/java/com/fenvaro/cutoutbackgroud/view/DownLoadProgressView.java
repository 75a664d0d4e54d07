/*
 * Paints a green bar from the left edge to the progress share of the width, then draws the
 * button's text over it.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The download button's face: its text, over a bar filled to the current progress (0-100).
 */
public class DownLoadProgressView extends AppCompatTextView {
    private final Paint paint = new Paint();
    private int progress;

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF43A047);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the text stays on top. On a 200 px view,
        // progress 40 fills 80 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
