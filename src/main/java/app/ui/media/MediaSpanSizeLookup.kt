/*
 * Gives media, plain and named rows one grid cell each; every other row, including a position with
 * no item, spans the layout manager's full span count, read on each call.
 */
package app.ui.media

import androidx.recyclerview.widget.GridLayoutManager
import app.gallery.model.MediaItem
import app.gallery.model.NamedItem
import app.gallery.model.PlainItem
import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager

class MediaSpanSizeLookup(
    val adapter: MediaAdapter,
    manager: MediaLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    val layoutManager: GridLayoutManager = manager

    override fun getSpanSize(position: Int): Int {
        val item = adapter.getItem(position)
        return if (item is MediaItem || item is PlainItem || item is NamedItem) 1
        else layoutManager.spanCount
    }
}
