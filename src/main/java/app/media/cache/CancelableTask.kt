package app.media.cache

import app.data.dao.RecordStore
import app.gallery.data2.DataSourceBase
import app.gallery.model.ImageItem
import app.list.update.ListUpdater

/**
 * Data source whose listeners are switched off once when [finish] is called.
 */
@Suppress("UNCHECKED_CAST")
class CancelableTask(val repository: RecordStore): DataSourceBase<ImageItem>() {

    var paused = false
    var done = false
    val listeners = ArrayList<ListUpdater<ImageItem>>()

    /**
     * Only the first call clears ready on the listeners. Later calls do nothing, even for
     * listeners added since.
     */
    fun finish() {
        if (!done) {
            done = true
            listeners.forEach { it.ready = false }
        }
    }
}
