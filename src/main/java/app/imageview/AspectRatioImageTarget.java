/*
 * Loads a drawable into a ShapeableImageView through Glide, then resizes the view's height to
 * match the drawable's shape at the view's width.
 */
package app.imageview;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.google.android.material.imageview.ShapeableImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public final class AspectRatioImageTarget extends DrawableImageViewTarget {
    public AspectRatioImageTarget(ShapeableImageView imageView) {
        super(imageView);
    }

    @Override
    public final void setResource(Drawable drawable) {
        super.setResource(drawable);
        // Posting runs the resize later on the view's UI thread queue rather than inside this
        // call.
        this.view.post(() -> {
            int targetWidth = view.getWidth();
            if (drawable != null) {
                // Resize the view's height to keep the drawable's aspect ratio at the current width
                float ratio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
                ViewGroup.LayoutParams params = this.view.getLayoutParams();
                // For example, a 1080 px wide view and a 400 by 300 drawable give a ratio of 1.333
                // and a height of 810.
                params.height = (int) (targetWidth / ratio);
                view.setLayoutParams(params);
            }
            // A null drawable skips the resize but is still set again.
            super.setResource(drawable);
        });
    }

}
