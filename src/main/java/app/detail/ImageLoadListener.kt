package app.detail

import android.graphics.drawable.Drawable
import app.gallery.model.MediaItem

class ImageLoadListener(
    val fragment: DetailItemFragment,
    val mediaItem: MediaItem
) : m4.g_2<Drawable> {
    override fun g(
        resource: Drawable?,
        isFirstResource: Boolean
    ) {
        fragment.detailCallback?.onImageLoaded(mediaItem)
    }

    /**
     * A failed load is reported the same way as a successful one, so anything waiting on
     * onImageLoaded still hears back.
     */
    override fun l(e: x3.r_2?) {
        fragment.detailCallback?.onImageLoaded(mediaItem)
    }
}
