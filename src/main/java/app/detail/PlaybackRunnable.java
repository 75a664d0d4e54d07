/*
 * Starts video playback for a DetailItemFragment only if the fragment is resumed. While the
 * fragment is dismissing, it records pausedForDismiss instead of starting. In both cases the
 * callback is told that the video state changed.
 */
package app.detail;

import app.detail.callback.DetailCallback;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackRunnable implements Runnable {
    public final DetailItemFragment fragment;

    public PlaybackRunnable(DetailItemFragment detailItemFragment) {
        this.fragment = detailItemFragment;
    }

    @Override
    public final void run() {
        DetailItemFragment fragment = this.fragment;
        int defaultIndex = DetailItemFragment.defaultIndex;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A fragment that is not resumed gets no change and no callback.
        if (fragment.isResumed()) {
            if (fragment.dismissing) {
                fragment.pausedForDismiss = true;
            } else {
                // A missing video view skips start, but the video is still marked visible.
                GalleryVideoView mVideoView = fragment.videoView;
                if (mVideoView != null) {
                    mVideoView.start();
                }
                fragment.setVideoVisible(true);
            }
            DetailCallback detailCallback = fragment.detailCallback;
            if (detailCallback != null) {
                detailCallback.onVideoStateChanged();
            }
        }
    }

}
