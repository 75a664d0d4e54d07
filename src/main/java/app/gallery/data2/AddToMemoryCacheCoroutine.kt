/*
 * Adds items to the memory cache and notifies any listener while holding the mutex, which is
 * released even on failure.
 */
package app.gallery.data2

import app.gallery.model.MediaItem

internal suspend fun DataSourceSync.addToMemoryCacheLocked(list: List<MediaItem>) {
    val mutex = this.mutex
    mutex.lock()
    try {
        DataSourceSync.addToMemoryCache(this, list)
        listener?.onCacheUpdated()
    } finally {
        mutex.unlock(null)
    }
}
