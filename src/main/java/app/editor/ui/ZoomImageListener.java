/*
 * Image listener for the zoom view that holds the zoom activity but declares no callback bodies of
 * its own.
 */
package app.editor.ui;

import com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity;
import com.fenvaro.cutoutbackgroud.scaleview.SubsamplingScaleImageView;

public final class ZoomImageListener implements SubsamplingScaleImageView.ImageListener {

    public final ZoomImageActivity activity;

    public ZoomImageListener(ZoomImageActivity activity) {
        this.activity = activity;
    }
}
