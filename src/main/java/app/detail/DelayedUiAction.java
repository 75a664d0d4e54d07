/*
 * Runs delayed UI work on a fragment, chosen by type: 0 switches a DetailItemFragment from its
 * still image to playing video and tells its callback, and any other value shows the save_succeed
 * string as a short toast when a context exists.
 */
package app.detail;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.detail.callback.DetailCallback;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedUiAction implements Runnable {
    public final int type;
    public final Fragment fragment;

    public DelayedUiAction(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 requires the fragment to be a DetailItemFragment; any other fragment
                // throws ClassCastException here.
                DetailItemFragment itemFragment = (DetailItemFragment) this.fragment;
                int defaultIndex = DetailItemFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(itemFragment, "this$0");
                GalleryVideoView mVideoView = itemFragment.videoView;
                // With no video view nothing starts, yet the video is still marked visible, the
                // image is hidden and the callback is told.
                if (mVideoView != null) {
                    mVideoView.start();
                }
                // Playback starts first, then the video is shown and the still image hidden.
                itemFragment.setVideoVisible(true);
                View mImageView = itemFragment.mImageView;
                // imageView must be set by now, otherwise an UninitializedPropertyAccessException
                // naming it is thrown.
                if (mImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mImageView");
                    throw null;
                }
                mImageView.setVisibility(View.GONE);
                DetailCallback detailCallback = itemFragment.detailCallback;
                // The callback is optional; without one the switch still happens but nothing is
                // notified.
                if (detailCallback != null) {
                    detailCallback.onVideoStateChanged();
                    return;
                }
                return;
            default:
                Fragment simpleFragment = this.fragment;
                Intrinsics.checkNotNullParameter(simpleFragment, "this$0");
                // A detached fragment has no context, so the toast is skipped.
                Context context = simpleFragment.getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }

}
