/*
 * Glide bitmap listener for the zoom activity: on success or failure it resumes the activity's
 * postponed enter transition, and on success it also passes the bitmap to the zoom view wrapped in
 * an ImageSource.
 */
package app.editor.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import app.image2.ImageSource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity;

public final class BitmapLoadListener implements RequestListener<Bitmap> {

    public final ZoomImageActivity activity;

    public BitmapLoadListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirst) {
        Bitmap bitmap1 = (Bitmap) bitmap;
        Activity host = this.activity;
        host.startPostponedEnterTransition();
        this.activity.zoomImageView.setImage(new ImageSource(bitmap1));
        // Returning false lets Glide go on to deliver the bitmap to the target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirst) {
        Activity host = this.activity;
        // A failed load still resumes the transition, so the activity is not left postponed.
        host.startPostponedEnterTransition();
        return false;
    }
}
