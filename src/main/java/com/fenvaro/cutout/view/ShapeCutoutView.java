package com.fenvaro.cutout.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cut-out screen's shape view: CutoutView in its shape mode, laid over the AI cut-out view
 * while a picked shape is placed. It needs no drawing or touch set-up of its own.
 */
public class ShapeCutoutView extends CutoutView {
    public ShapeCutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepareDraw() {
    }

    @Override
    public void prepareTouch() {
    }
}
