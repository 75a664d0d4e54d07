/*
 * Permanently deletes the given media by running DeleteMediaForeverContinuation with the view
 * model's repository on the IO dispatcher. No LiveData is written here; the SyncListener is handed
 * through unchanged.
 */
package gallery.simple.viewmodel

import app.gallery.data.DeleteMediaForeverContinuation
import app.gallery.data2.SyncListener
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlbumDeleteMediaForeverCoroutine(
    private val viewModel: AlbumViewModel,
    private val mediaItems: List<MediaItem>,
    private val listener: SyncListener
) {

    suspend fun invokeSuspend() {
        val repository = viewModel.repository
        withContext(Dispatchers.IO) { DeleteMediaForeverContinuation(repository, mediaItems, listener).invoke() }
    }
}
