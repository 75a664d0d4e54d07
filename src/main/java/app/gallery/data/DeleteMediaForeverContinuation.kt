/*
 * Stores a repository, a media list and an optional listener, and when invoked passes the list and
 * listener to dataManager.deleteMediaForever.
 */
package app.gallery.data

import app.gallery.data2.SyncListener
import app.gallery.model.MediaItem

internal class DeleteMediaForeverContinuation(
    private val repository: GalleryRepository,
    private val list: List<MediaItem>,
    private val listener: SyncListener?
) {

    suspend fun invoke() {
        repository.dataManager.deleteMediaForever(list, listener)
    }
}
