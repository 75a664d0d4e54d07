/*
 * Animator listener tied to one BottomAppBar that sets the bar's c0 field to null when the
 * animation ends. Android calls onAnimationEnd after onAnimationCancel as well, so c0 is cleared
 * whether the animation finishes or is canceled.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BarEndAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bar;

    public BarEndAnimatorListener(BottomAppBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        bar.getClass();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        final BottomAppBar bar = this.bar;
        bar.getClass();
        bar.c0 = null;
    }
}
