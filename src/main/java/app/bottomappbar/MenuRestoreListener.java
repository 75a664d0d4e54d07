/*
 * Updates a BottomAppBar when its animation ends without being canceled. A nonzero bar.h0 is
 * consumed: it is reset to 0, the bar's menu is cleared, and k is called with the old value. After
 * that, the bar's v receives the stored menu view, mode and animate flag, plus whether h0 was
 * nonzero.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Menu;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuRestoreListener extends AnimatorListenerAdapter {

    public final BottomAppBar bar;

    public final ActionMenuView menuView;

    public final int mode;

    public final boolean animate;

    public boolean cancelled;

    public MenuRestoreListener(BottomAppBar bar, ActionMenuView menuView, int mode, boolean animate) {
        this.bar = bar;
        this.menuView = menuView;
        this.mode = mode;
        this.animate = animate;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android still calls onAnimationEnd after a cancel, so this flag is what keeps a canceled
        // animation from updating the bar.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            final BottomAppBar bar = this.bar;
            int pendingMenu = bar.h0;
            boolean shouldAnimateJump = pendingMenu != 0;
            if (pendingMenu != 0) {
                bar.h0 = 0;
                Menu barMenu = bar.getMenu();
                barMenu.clear();
                bar.k(pendingMenu);
            }
            this.bar.v(this.menuView, this.mode, this.animate, shouldAnimateJump);
        }
    }
}
