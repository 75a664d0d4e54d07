/*
 * Accessibility action for a BottomSheetBehavior2 that moves the sheet to one fixed state when
 * performed. It ignores the view and the arguments and always reports the action as handled.
 */
package app.view.listeners;

import android.view.View;

import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior2;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SheetActionListener implements AccessibilityViewCommand {
    public final BottomSheetBehavior2 behavior;
    public final int position;

    public SheetActionListener(BottomSheetBehavior2 behavior, int position) {
        this.behavior = behavior;
        this.position = position;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // position is passed as the state value, so each instance is tied to the single state
        // given at construction.
        this.behavior.setState(position);
        return true;
    }
}
