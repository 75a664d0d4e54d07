/*
 * Holds a media list and, when invoked, passes it to dataManager.markMediaTrashed.
 */
package app.gallery.data

import app.gallery.model.MediaItem

internal class MarkMediaTrashedContinuation(
    private val repository: GalleryRepository,
    private val list: List<MediaItem>
) {

    suspend fun invoke() {
        repository.dataManager.markMediaTrashed(list)
    }
}
