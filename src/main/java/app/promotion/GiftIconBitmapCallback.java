/*
 * Callback for GiftBitmapLoader that shows a delivered bitmap in its image view, skipping null
 * results so any image already shown stays in place.
 */
package app.promotion;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import sd.GiftBitmapLoader;

public final class GiftIconBitmapCallback implements GiftBitmapLoader.Callback {

    public final AppCompatImageView imageView;

    public GiftIconBitmapCallback(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
