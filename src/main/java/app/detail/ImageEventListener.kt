/*
 * Listens to the full-resolution scale view: loading hides the thumbnail, and failure marks
 * imageReady so a cancelled dismiss keeps the thumbnail.
 */
package app.detail

import android.view.View
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView

class ImageEventListener(val fragment: DetailItemFragment) :
    SubsamplingScaleImageView.DefaultOnImageEventListener() {
    override fun onImageLoaded() {
        fragment.mImageView.visibility = View.GONE

        // Readiness is reported only for a resumed page whose thumbnail already has a drawable.
        if (fragment.isResumed) {
            fragment.mImageView.drawable?.apply {
                fragment.detailCallback?.onImageReady()
            }
        }
    }

    override fun onImageLoadError() {
        fragment.imageReady = true
    }
}
