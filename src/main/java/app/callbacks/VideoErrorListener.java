/*
 * MediaPlayer error listener for a GalleryVideoView. It hands the error code to VideoErrorDialog
 * on the view's main handler, so the dialog is built on that handler's thread rather than the
 * thread reporting the error.
 */
package app.callbacks;

import android.content.Context;
import android.media.MediaPlayer;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final GalleryVideoView videoView;
    public final Context context;

    public VideoErrorListener(GalleryVideoView videoView, Context context) {
        this.videoView = videoView;
        this.context = context;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        GalleryVideoView videoView = this.videoView;
        Context context = this.context;
        int i = GalleryVideoView.STATE_IDLE;
        Intrinsics.checkNotNullParameter(videoView, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        videoView.mainHandler.post(new VideoErrorDialog(videoView, what, context));
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener.
        return false;
    }
}
