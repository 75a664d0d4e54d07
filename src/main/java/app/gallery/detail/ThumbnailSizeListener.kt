/*
 * Keeps the host fragment's total thumbnail strip width, item width times item count, current
 * whenever item widths change.
 */
package app.gallery.detail

import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView

class ThumbnailSizeListener(val host: CameraDetailFragment) :
    VideoThumbnailView.ItemWidthChangeListener {

    override fun onItemWidthChanged(itemWidth: Int, itemCount: Int) {
        host.totalThumbWidth = itemWidth * itemCount
    }
}
