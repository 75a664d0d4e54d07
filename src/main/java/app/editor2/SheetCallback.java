/*
 * Adjusts the bottom margin of BackgroundFragment's backgroundRecycler as its bottom sheet
 * settles: no margin when expanded, bottomMarginPx when collapsed.
 */
package app.editor2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BackgroundFragment sheetFragment;

    public SheetCallback(final BackgroundFragment sheetFragment) {
        this.sheetFragment = sheetFragment;
    }

    /**
     * Only the settled expanded and collapsed states change the margin; dragging, settling and
     * hidden leave it as it was.
     */
    @Override
    public void onStateChanged(final View bottomSheet, final int newState) {
        // 3: expanded, 4: collapsed
        if (newState == 3) {
            sheetFragment.applyBottomMargin(sheetFragment.backgroundRecycler, 0);
        } else if (newState == 4) {
            sheetFragment.applyBottomMargin(sheetFragment.backgroundRecycler, sheetFragment.bottomMarginPx);
        }
    }

    @Override
    public void onSlide(final View bottomSheet, final float slideOffset) {
    }
}
