package app.view.listeners;

import android.view.View;

import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior2;

import l0.f_2;

public final class SheetActionListener implements f_2 {
    public final BottomSheetBehavior2 behavior;
    public final int position;

    public SheetActionListener(BottomSheetBehavior2 behavior, int position) {
        this.behavior = behavior;
        this.position = position;
    }

    /**
     * Moves the sheet to the state fixed at construction; returning true marks the action handled.
     */
    @Override
    public final boolean a(View view) {
        this.behavior.setState(position);
        return true;
    }
}
