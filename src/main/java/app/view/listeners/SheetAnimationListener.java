/*
 * Feeds each frame of a float ValueAnimator into the interpolation of the sheet's
 * MaterialShapeDrawable, which sets how far its edges and corners are interpolated, from 0 for
 * none to 1 for full.
 */
package app.view.listeners;

import android.animation.ValueAnimator;

import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior2;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior2 behavior;

    public SheetAnimationListener(BottomSheetBehavior2 behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast assumes the animator produces Float values; any other value type would throw
        // ClassCastException.
        float animatedValue = (Float) animator.getAnimatedValue();
        MaterialShapeDrawable drawable = behavior.sheetDrawable;
        // The drawable is read again on every frame and skipped while it is null.
        if (drawable != null) {
            drawable.setInterpolation(animatedValue);
        }
    }
}
