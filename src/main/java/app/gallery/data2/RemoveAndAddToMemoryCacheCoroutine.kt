/*
 * Under the shared mutex, removes items from the memory cache, then adds items, then asks the
 * listener to reload, so readers never see a half-applied change. The finally block releases the
 * lock even if a step throws.
 */
package app.gallery.data2

import app.gallery.model.MediaItem

class RemoveAndAddToMemoryCacheCoroutine(
    private val dataSourceSync: DataSourceSync, private val removedItems: List<MediaItem>,
    private val addedItems: List<MediaItem>
) {

    suspend fun removeAndAddToMemoryCache() {
        dataSourceSync.mutex.lock()
        try {
            DataSourceSync.removeFromMemoryCacheNow(dataSourceSync, removedItems)
            DataSourceSync.addToMemoryCache(dataSourceSync, addedItems)
            dataSourceSync.listener?.onReload()
        } finally {
            dataSourceSync.mutex.unlock(null)
        }
    }

}
