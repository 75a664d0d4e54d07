package app.image2;

import android.animation.ValueAnimator;

import com.fenvaro.cutoutbackgroud.scaleview.SubsamplingScaleImageView;

/// Copies the animated float of a `ValueAnimator` into the wrapped
/// `SubsamplingScaleImageView` on every tick and redraws the view.
/// Methods (1):
/// - onAnimationUpdate(ValueAnimator) — store the animated value, refresh and invalidate the view
public final class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SubsamplingScaleImageView view;

    public ScaleAnimationListener(SubsamplingScaleImageView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Float values, as ValueAnimator.ofFloat does; an
        // int animator throws ClassCastException here.
        this.view.scale = (Float) animation.getAnimatedValue();
        this.view.fitToBounds(true);
        // Schedules a redraw so each tick's value reaches the screen.
        this.view.invalidate();
    }
}
