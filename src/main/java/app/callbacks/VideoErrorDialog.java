/*
 * Runnable, posted to the video view's main handler, that shows one reusable error dialog for a
 * GalleryVideoView and colours its window for the current theme. The dialog is built once and
 * stored on the view. Later errors reuse it with the message it was first built with. Nothing is
 * shown unless the view is still attached to a window.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import app.prefs.AppPreferences;
import app.theme.ThemeManager;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class VideoErrorDialog implements Runnable {
    public final GalleryVideoView videoView;
    public final int errorCode;
    public final Context context;

    public VideoErrorDialog(GalleryVideoView videoView, int errorCode, Context context) {
        this.videoView = videoView;
        this.errorCode = errorCode;
        this.context = context;
    }

    @Override
    public final void run() {
        GalleryVideoView videoView = this.videoView;
        int errorCode = this.errorCode;
        Context context = this.context;
        int i = GalleryVideoView.STATE_IDLE;
        Intrinsics.checkNotNullParameter(videoView, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        // A null window token means the view is detached; showing a dialog then would fail with a
        // bad token error.
        if (videoView.getWindowToken() != null) {
            if (videoView.alertDialog == null) {
                // Error code 200 selects the invalid progressive playback text; any other code
                // shows the generic unknown-error text.
                int errorMessage = errorCode == 200 ? R.string.cgallery_VideoView_error_text_invalid_progressive_playback : R.string.cgallery_VideoView_error_text_unknown;
                AlertDialog.Builder builder = new AlertDialog.Builder(videoView.getContext());
                // The dialog is not cancelable, so back presses and outside taps leave it open;
                // only OK dismisses it.
                builder.setMessage(errorMessage).setPositiveButton(android.R.string.ok, new DismissClickListener()).setCancelable(false);
                videoView.alertDialog = builder.create();
            }

            Dialog dialog = videoView.alertDialog;
            // An already showing dialog is left alone, so repeated errors don't stack or re-theme
            // it.
            if (dialog != null && !dialog.isShowing()) {
                Dialog dialog2 = videoView.alertDialog;
                Intrinsics.checkNotNull(dialog2);
                dialog2.show();

                // ThemeManager is created lazily as a shared instance. On first use it reads the
                // saved key_theme mode from AppPreferences, defaulting to -1. Either way, its
                // context is replaced with this one, held weakly.
                if (ThemeManager.instance == null) {
                    ThemeManager manager = new ThemeManager();
                    manager.themeMode = (manager.prefs = AppPreferences.getInstance(context)).getPreferences().getInt("key_theme", -1);
                    manager.contextRef = new WeakReference<>(context);
                    ThemeManager.instance = manager;
                } else {
                    ThemeManager.instance.contextRef = new WeakReference<>(context);
                }

                ThemeManager state4Color = ThemeManager.instance;
                Intrinsics.checkNotNull(state4Color);
                // Dark mode selects the dark dialog background. The window is null-checked because
                // getWindow can return null.
                int bgColor = state4Color.isDarkMode() ? R.color.dark_dialog_bg : R.color.dialog_bg;
                Dialog dialog3 = videoView.alertDialog;
                Intrinsics.checkNotNull(dialog3);
                Window window = dialog3.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(bgColor);
                }
            }
        }
    }
}
