/*
 * Permanently deletes media from the detail view by running DeleteMediaForeverContinuation on the
 * IO dispatcher with a null listener, so no callback reports the outcome.
 */
package gallery.simple.viewmodel

import app.gallery.data.DeleteMediaForeverContinuation
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimpleDetailDeleteMediaForeverCoroutine(
    private val viewModel: MediaViewModel,
    private val mediaItems: List<MediaItem>
) {

    suspend fun invokeSuspend() {
        val repository = viewModel.repository
        withContext(Dispatchers.IO) { DeleteMediaForeverContinuation(repository, mediaItems, null).invoke() }
    }
}
