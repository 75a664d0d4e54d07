/*
 * Glide listener for the mirror image load that message 2 of the dialog's handler starts: a
 * failure posts message 1 so the dialog shows its lists, and a success leaves the image to Glide.
 */
package app.help;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * <p>Load listener that shows the help lists when the fallback image fails to load.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class HelpImageLoadListener implements RequestListener<Drawable> {
    public final HelpDialog dialog;

    public HelpImageLoadListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The handler is null once the dialog is dismissed. Removing a pending message 1 first
        // keeps at most one queued, delivered 10 ms later on the main thread.
        if (dialog.handler != null) {
            dialog.handler.removeMessages(1);
            dialog.handler.sendEmptyMessageDelayed(1, 10L);
        }
        // Returning false lets Glide show its error drawable.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        return false;
    }

}
