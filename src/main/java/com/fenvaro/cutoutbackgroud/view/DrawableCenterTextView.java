/*
 * Shifts the whole drawing so that the left drawable, the gap and the text sit together in the
 * middle of the view.
 */
package com.fenvaro.cutoutbackgroud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that centres its left drawable and its text together.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The content width is the text width plus the drawable padding plus the drawable's
            // own width, measured as a single line.
            float content = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
                    + left.getIntrinsicWidth();
            canvas.save();
            // The shift subtracts the left padding, because the parent class already draws after
            // it. With width 300, content 100 and padding 10, everything moves 90 px right.
            // save/restore keeps the shift from leaking into later drawing.
            canvas.translate((getWidth() - content) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
