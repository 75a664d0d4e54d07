/*
 * Passes a double tap on the image view to detailCallback's onTap unless zoom is locked; with no
 * callback, nothing happens.
 */
package app.detail

import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView

class DoubleTapClickListener(val fragment: DetailItemFragment) :
    SubsamplingScaleImageView.OnDoubleTapClickListener {
    override fun onDoubleTapClick() {
        if (fragment.detailCallback?.isZoomLocked() == false)
            fragment.detailCallback?.onTap()
    }
}
