package app.detail;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.detail.callback.DetailCallback;
import app.gallery.detail2.SimpleDetailFragment;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import app.jaltenia.h_2;

/**
 * Type 0 expects a DetailItemFragment and any other type a SimpleDetailFragment; a mismatched
 * fragment throws ClassCastException at the cast.
 */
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
                DetailItemFragment itemFragment = (DetailItemFragment) this.fragment;
                int defaultIndex = DetailItemFragment.defaultIndex;
                h_2.f(itemFragment, "this$0");
                GalleryVideoView mVideoView = itemFragment.videoView;
                if (mVideoView != null) {
                    mVideoView.start();
                }
                // Playback starts first, then the video is shown and the still image hidden, since
                // 8 is View.GONE.
                itemFragment.setVideoVisible(true);
                View mImageView = itemFragment.imageView;
                // imageView must be set by now, otherwise h_2.l is called with its name and a
                // NullPointerException follows.
                if (mImageView == null) {
                    h_2.l("mImageView");
                    throw null;
                }
                mImageView.setVisibility(8);
                DetailCallback detailCallback = itemFragment.detailCallback;
                if (detailCallback != null) {
                    detailCallback.onVideoStateChanged();
                    return;
                }
                return;
            default:
                SimpleDetailFragment simpleFragment = (SimpleDetailFragment) this.fragment;
                h_2.f(simpleFragment, "this$0");
                Context context = simpleFragment.a0();
                if (context != null) {
                    // Skipped when a0 returns null.
                    Toast.makeText(context, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }

}
