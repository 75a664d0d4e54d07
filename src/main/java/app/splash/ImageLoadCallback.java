/*
 * GiftImageLoader callback that puts a loaded bitmap into one AppCompatImageView. Mode 0 and every
 * other mode follow the same steps in the switch. A non-null bitmap replaces the view's image, and
 * a null bitmap leaves the view as it was.
 */
package app.splash;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.promotion.ads.helper.AdListener;

import net.fenvaro.android.xmlparser.activity.PromotionInterstitialActivity;

import app.promotion.PromotionExitDialogFragment;

public final class ImageLoadCallback implements sd.GiftImageLoader.Callback {

    public final int mode;

    public final AppCompatImageView view;

    public ImageLoadCallback(AppCompatImageView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // Only 0 has its own case; any other mode value goes to default.
        switch (mode) {
            case 0: {
                final AppCompatImageView imageView = this.view;
                AdListener adListener = PromotionInterstitialActivity.adListener;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                break;
            }
            default: {
                AppCompatImageView imageView = this.view;
                String className = PromotionExitDialogFragment.CLASS_NAME;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                break;
            }
        }
    }
}
