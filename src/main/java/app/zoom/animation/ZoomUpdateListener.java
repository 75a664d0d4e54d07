/*
 * Applies each animated frame value to the element as the same x and y scale, then redraws it.
 */
package app.zoom.animation;

import android.animation.ValueAnimator;

import app.sticker.element.AddStickerItem;

public final class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BaseElement zoomView;

    public ZoomUpdateListener(AddStickerItem zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Float values, such as one built with
        // ValueAnimator.ofFloat.
        float sf = (float) animation.getAnimatedValue();
        zoomView.applyScale(sf, sf, false);
        zoomView.refresh();
    }
}
