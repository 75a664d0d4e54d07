/*
 * Runnable that carries a kind code and a target object, so one class serves two posted tasks:
 * kind 0 re-lays out a GalleryVideoView, and any other kind dismisses a PopupWindow.
 */
package app.callbacks;

import android.widget.PopupWindow;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class MessageRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MessageRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 assumes the target is a GalleryVideoView; any other object throws
                // ClassCastException here.
                GalleryVideoView videoView = (GalleryVideoView) target;
                int i = GalleryVideoView.STATE_IDLE;
                Intrinsics.checkNotNullParameter(videoView, "this$0");
                videoView.requestLayout();
                return;
            default:
                PopupWindow popupWindow = (PopupWindow) target;
                // A null or already hidden popup is skipped, so dismiss only runs on a showing
                // window.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return;
        }
    }
}
