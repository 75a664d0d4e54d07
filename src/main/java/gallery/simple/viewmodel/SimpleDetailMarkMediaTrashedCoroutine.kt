/*
 * Moves media to the trash from the detail view with MarkMediaTrashedContinuation on the IO
 * dispatcher; no LiveData is updated afterwards.
 */
package gallery.simple.viewmodel

import app.gallery.data.MarkMediaTrashedContinuation
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimpleDetailMarkMediaTrashedCoroutine(
    private val viewModel: MediaViewModel,
    private val mediaItems: List<MediaItem>
) {

    suspend fun invokeSuspend() {
        val repository = viewModel.repository
        withContext(Dispatchers.IO) { MarkMediaTrashedContinuation(repository, mediaItems).invoke() }
    }
}
