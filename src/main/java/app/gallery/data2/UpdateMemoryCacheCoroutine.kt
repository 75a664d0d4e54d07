/*
 * Replaces cached images and videos in place with updated copies, while holding the shared mutex.
 * The listener is then told to reload, even if no item matched.
 */
package app.gallery.data2

import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import java.util.Collections

class UpdateMemoryCacheCoroutine(
    private val dataSourceSync: DataSourceSync,
    private val updatedItems: List<MediaItem>
) {

    suspend fun updateMemoryCache() {
        dataSourceSync.mutex.lock()
        try {
            for (updateItem in updatedItems) {
                if (updateItem is ImageItem) {
                    // This assumes cachedImages is sorted by ITEM_COMPARATOR. A miss returns
                    // -(insertion point)-1, e.g. -3 for slot 2.
                    val at = Collections.binarySearch(
                        dataSourceSync.cachedImages, updateItem, MediaItem.ITEM_COMPARATOR
                    )
                    // Items not already cached are skipped, not inserted, so the cache never grows
                    // here.
                    if (at < 0) continue
                    dataSourceSync.cachedImages[at] = updateItem

                } else if (updateItem is VideoItem) {
                    val at = Collections.binarySearch(
                        dataSourceSync.cachedVideos, updateItem, MediaItem.ITEM_COMPARATOR
                    )
                    if (at < 0) continue
                    dataSourceSync.cachedVideos[at] = updateItem
                }
            }
            dataSourceSync.listener?.onReload()
        } finally {
            dataSourceSync.mutex.unlock(null)
        }
    }

}
