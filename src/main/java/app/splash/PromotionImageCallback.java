/*
 * GiftImageLoader callback that, when a bitmap arrives, shows it in imageView and makes
 * overlayView visible. A null bitmap changes neither view.
 */
package app.splash;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.promotion.ads.helper.AdListener;

import net.fenvaro.android.xmlparser.activity.PromotionInterstitialActivity;

public final class PromotionImageCallback implements sd.GiftImageLoader.Callback {

    public final AppCompatImageView imageView;

    public final AppCompatImageView overlayView;

    public PromotionImageCallback(AppCompatImageView imageView, AppCompatImageView overlayView) {
        this.imageView = imageView;
        this.overlayView = overlayView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        AppCompatImageView imageView = this.imageView;
        AdListener adListener = PromotionInterstitialActivity.adListener;
        if (bitmap != null) {
            // imageView may be null; the overlay still becomes visible in that case.
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            View bestShoot = this.overlayView;
            // overlayView has no null check, so it must be set whenever a non-null bitmap can
            // arrive.
            bestShoot.setVisibility(View.VISIBLE);
        }
    }
}
