/*
 * Image-loader callback that puts a delivered bitmap into the image view given at construction and
 * leaves the view unchanged when the bitmap is null.
 */
package app.promotion;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import sd.GiftImageLoader;

public final class GiftCoverBitmapCallback implements GiftImageLoader.Callback {

    public final AppCompatImageView imageView;

    public GiftCoverBitmapCallback(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
