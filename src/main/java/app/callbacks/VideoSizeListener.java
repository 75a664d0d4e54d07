/*
 * Stores a new video size on the GalleryVideoView. It then posts a kind 0 MessageRunnable to the
 * view's main handler, which calls requestLayout so the view measures again with the new
 * dimensions.
 */
package app.callbacks;

import android.media.MediaPlayer;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final GalleryVideoView videoView;

    public VideoSizeListener(GalleryVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        GalleryVideoView videoView = this.videoView;
        int i = GalleryVideoView.STATE_IDLE;
        Intrinsics.checkNotNullParameter(videoView, "this$0");
        videoView.videoWidth = width;
        videoView.videoHeight = height;
        videoView.mainHandler.post(new MessageRunnable(0, videoView));
    }
}
