/*
 * Swaps a DetailItemFragment between its scalable image and its plain image view according to
 * imageReady. Before the image is ready, only the scale view is shown. Once it is ready, the scale
 * view is hidden and the plain view is shown. An animated GIF in the plain view is then started
 * and reported to the callback.
 */
package app.detail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.detail.callback.DetailCallback;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Switches between scaleImageView and imageView depending on imageReady.
 */
public final class ScaleViewUpdater implements Runnable {
    public final DetailItemFragment fragment;

    public ScaleViewUpdater(DetailItemFragment detailItemFragment) {
        this.fragment = detailItemFragment;
    }

    @Override
    public final void run() {
        DetailItemFragment fragment = this.fragment;
        int defaultIndex = DetailItemFragment.defaultIndex;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // When not ready, the plain image view is not touched and the method returns.
        if (!fragment.imageReady) {
            View mScaleImageView = fragment.mScaleImageView;
            // Every access to these views throws UninitializedPropertyAccessException naming the
            // field when the field has not been set.
            if (mScaleImageView != null) {
                mScaleImageView.setVisibility(View.VISIBLE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mScaleImageView");
                throw null;
            }
        }
        View mScaleImageView2 = fragment.mScaleImageView;
        if (mScaleImageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mScaleImageView");
            throw null;
        }
        mScaleImageView2.setVisibility(View.GONE);
        // The same field is read again for each step, and each read repeats the null check.
        ImageView mImageView = fragment.mImageView;
        if (mImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }
        mImageView.setVisibility(View.VISIBLE);
        ImageView mImageView2 = fragment.mImageView;
        if (mImageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }
        // The drawable is read after the view is made visible; a static or null drawable ends the
        // method here.
        Drawable drawable = mImageView2.getDrawable();
        // Only a GifDrawable drawable is started; requestLayout then has imageView measured again.
        if (drawable instanceof GifDrawable) {
            GifDrawable animatedDrawable = (GifDrawable) drawable;
            animatedDrawable.start();
            View view = fragment.mImageView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageView");
                throw null;
            }
            view.requestLayout();
            DetailCallback detailCallback = fragment.detailCallback;
            // onAnimationStarted fires only for GifDrawable drawables and only when a callback is set.
            if (detailCallback != null) {
                animatedDrawable.getIntrinsicWidth();
                animatedDrawable.getIntrinsicHeight();
                detailCallback.onAnimationStarted();
            }
        }
    }

}
