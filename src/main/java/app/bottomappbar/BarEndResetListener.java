/*
 * Animator listener tied to one BottomAppBar that sets the bar's d0 field to null when the
 * animation ends. Android calls onAnimationEnd after onAnimationCancel too, so d0 is cleared
 * whether the animation finishes or is canceled.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BarEndResetListener extends AnimatorListenerAdapter {

    public final BottomAppBar bar;

    public BarEndResetListener(BottomAppBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.bar.getClass();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BottomAppBar bar = this.bar;
        bar.getClass();
        bar.getClass();
        bar.d0 = null;
    }
}
