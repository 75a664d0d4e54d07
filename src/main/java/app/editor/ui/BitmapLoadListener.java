package app.editor.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import app.image2.ImageSource;
import com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity;

/**
 * Both outcomes start the postponed enter transition, so a failed load never leaves the screen
 * waiting. A loaded bitmap is wrapped in an ImageSource for zoomImageView.
 */
public final class BitmapLoadListener implements m4.g_2<Bitmap> {

    public final ZoomImageActivity activity;

    public BitmapLoadListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void g(Object bitmap, boolean isFirst) {
        Bitmap bitmap1 = (Bitmap) bitmap;
        Activity host = this.activity;
        host.startPostponedEnterTransition();
        this.activity.zoomImageView.setImage(new ImageSource(bitmap1));
    }

    @Override
    public final void l(x3.r_2 glideException) {
        Activity host = this.activity;
        host.startPostponedEnterTransition();
    }
}
