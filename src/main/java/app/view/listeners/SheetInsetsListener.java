package app.view.listeners;

import android.view.View;

import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior2;

import fb.l_2;

import view.accessibility.u0_2;

/**
 * Records the bottom inset on the behavior and lets it re-apply that inset.
 */
public final class SheetInsetsListener implements l_2.b_2 {
    public final BottomSheetBehavior2 behavior;
    public SheetInsetsListener(BottomSheetBehavior2 behavior) {
        this.behavior = behavior;
    }

    @Override
    public final u0_2 a(View view, u0_2 insets, l_2.c_2 padding) {
        // Store the bottom inset before the behavior updates itself.
        this.behavior.insetBottom = insets.a.g().d;
        this.behavior.applyInsetBottom();
        // The same insets are returned unchanged, so nothing is consumed here.
        return insets;
    }
}
