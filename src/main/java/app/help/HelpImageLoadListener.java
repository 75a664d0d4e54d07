package app.help;

import android.graphics.drawable.Drawable;

import m4.g_2;

import x3.r_2;

/**
 * <p>Load listener that shows the help lists when the fallback image fails to load.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class HelpImageLoadListener implements g_2<Drawable> {
    public final HelpDialog dialog;

    public HelpImageLoadListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void l(r_2 error) {
        // handler is null once the dialog is dismissed, so nothing is scheduled then.
        if (dialog.handler != null) {
            // Removing a pending message 1 first means repeated failures leave at most one reveal
            // queued.
            dialog.handler.removeMessages(1);
            dialog.handler.sendEmptyMessageDelayed(1, 10L);
        }
    }

    @Override
    public final void g(Object resource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
    }

}
