/*
 * Runs one of two view tweaks chosen by type: 0 hides a DetailItemFragment's plain image view, and
 * any other value caps a SplashActivity's scroll view at the promotion_term_of_service_height
 * dimension.
 */
package app.detail;

import android.view.View;
import android.view.ViewGroup;

import app.splash.SplashActivity;

import belbenor.cutout.backgroundchanger.R;

import kotlin.jvm.internal.Intrinsics;

public final class VisibilityTask implements Runnable {
    /**
     * Typed as Object because it holds either host; run casts it by type, so a wrong pairing
     * throws ClassCastException.
     */
    public final Object target;
    public final int type;

    public VisibilityTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DetailItemFragment fragment = (DetailItemFragment) this.target;
                int defaultIndex = DetailItemFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View mImageView = fragment.mImageView;
                if (mImageView != null) {
                    mImageView.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mImageView");
                    throw null;
                }
            default:
                SplashActivity activity = (SplashActivity) this.target;
                int defaultFlag = SplashActivity.DEFAULT_FLAG;
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // screen density.
                int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.promotion_term_of_service_height);
                // The cap only ever shrinks: with a 300 px limit, a 450 px tall scroll view is set
                // to 300, while a 200 px one is left alone.
                if (activity.scrollView.getHeight() > dimensionPixelSize) {
                    ViewGroup.LayoutParams layoutParams = activity.scrollView.getLayoutParams();
                    layoutParams.height = dimensionPixelSize;
                    activity.scrollView.setLayoutParams(layoutParams);
                    return;
                }
                return;
        }
    }

}
