/*
 * Window-insets callback for a BottomSheetBehavior2. It records the system window bottom inset on
 * the behavior, has the behavior apply it, and returns the insets as received, ignoring the
 * padding argument.
 */
package app.view.listeners;

import android.view.View;

import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior2;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.WindowInsetsCompat;

public final class SheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior2 behavior;
    public SheetInsetsListener(BottomSheetBehavior2 behavior) {
        this.behavior = behavior;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        // Store the bottom inset before the behavior updates itself.
        this.behavior.insetBottom = insets.getSystemWindowInsets().bottom;
        this.behavior.applyInsetBottom();
        // Returning the same insets object leaves them unconsumed for other views.
        return insets;
    }
}
