package app.imageview;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.google.android.material.imageview.ShapeableImageView;

import n4.d_2;

/**
 * Posts its work to j and applies drawable g a second time inside that posted block, after the
 * height has been adjusted.
 */
public final class AspectRatioImageTarget extends d_2 {
    public AspectRatioImageTarget(ShapeableImageView imageView) {
        super(imageView);
    }

    @Override
    public final void g(Drawable drawable) {
        super.g(drawable);
        // Posting defers the width read to a later message, so getWidth on j is read after any
        // pending layout pass.
        this.j.post(() -> {
            int targetWidth = j.getWidth();
            if (drawable != null) {
                // Resize the view's height to keep the drawable's aspect ratio at the current width
                float ratio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
                ViewGroup.LayoutParams params = this.j.getLayoutParams();
                // For example, width 600 and a 400x300 drawable give ratio 1.33 and height 450.
                params.height = (int) (targetWidth / ratio);
                j.setLayoutParams(params);
            }
            super.g(drawable);
        });
    }

}
