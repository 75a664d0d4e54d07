package app.gallery.data2

import app.gallery.model.MediaItem

internal suspend fun DataSourceSync.addToMemoryCacheLocked(list: List<MediaItem>) {
    val mutex = dataMutex
    // The lock covers both the cache update and the listener call, so the listener sees a finished
    // update. The finally block releases it even on failure.
    mutex.lock()
    try {
        addToMemoryCache(list)
        listener?.onCacheUpdated()
    } finally {
        mutex.unlock(null)
    }
}
