/*
 * Applies each frame of a ValueAnimator to a SubsamplingScaleImageView: the animated value becomes
 * the view's scale, the view is fitted to its bounds, then redrawn.
 */
package app.image;

import android.animation.ValueAnimator;

import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView;

public final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SubsamplingScaleImageView imageView;

    public ScaleAnimatorListener(SubsamplingScaleImageView view) {
        this.imageView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, or this cast throws ClassCastException.
        imageView.scale = (Float) valueAnimator.getAnimatedValue();
        imageView.fitToBounds(true);
        imageView.invalidate();
    }
}
