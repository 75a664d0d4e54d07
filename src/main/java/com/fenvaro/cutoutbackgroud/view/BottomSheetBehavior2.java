package com.fenvaro.cutoutbackgroud.view;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * A bottom sheet's behaviour whose peek stays clear of the window's bottom inset
 * ({@code app/view/listeners/SheetInsetsListener} records it), with the sheet's shape drawable
 * that {@code SheetAnimationListener} animates.
 */
public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {
    public MaterialShapeDrawable sheetDrawable;
    public int insetBottom;
    private int peekHeight = PEEK_HEIGHT_AUTO;

    @Override
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        applyInsetBottom();
    }

    /** The peek height set, raised by the bottom inset (an automatic peek height stays automatic). */
    public void applyInsetBottom() {
        super.setPeekHeight(peekHeight == PEEK_HEIGHT_AUTO ? peekHeight : peekHeight + insetBottom);
    }
}
