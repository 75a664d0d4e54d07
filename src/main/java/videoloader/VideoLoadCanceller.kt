/*
 * Tracks loading and cancelled flags for a video source. The first cancelPending call marks it
 * cancelled and sets ready to false on every registered ListUpdater. Later calls do nothing.
 */
package videoloader

import app.data.dao.RecordStore
import app.gallery.data2.DataSourceBase
import app.gallery.model.VideoItem
import app.list.update.ListUpdater

class VideoLoadCanceller(
    val config: RecordStore
) : DataSourceBase<VideoItem>() {
    var loading: Boolean = false
    var cancelled: Boolean = false
    val observers: ArrayList<ListUpdater<VideoItem>> = ArrayList()

    fun cancelPending() {
        if (!cancelled) {
            cancelled = true
            val iterator = observers.iterator()
            while (iterator.hasNext()) {
                iterator.next().ready = false
            }
        }
    }
}
