/*
 * Loads one page of an album's children by path, running ProvideAlbumChildListContinuation with
 * the view model's repository on the IO dispatcher and assigning the list to mediaItemsLiveData.
 */
package gallery.simple.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data.ProvideAlbumChildListContinuation
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlbumChildrenByPathCoroutine(
    private val viewModel: AlbumViewModel,
    private val path: String,
    private val pageNumber: Int,
    private val pageSize: Int
) {

    suspend fun invokeSuspend() {
        val liveData: MutableLiveData<List<MediaItem>> = viewModel.mediaItemsLiveData
        val repository = viewModel.repository
        val result = withContext(Dispatchers.IO) {
            ProvideAlbumChildListContinuation(repository, path, pageNumber, pageSize).invoke()
        }
        // withContext resumes on the caller's dispatcher, and setting LiveData.value needs the
        // main thread.
        liveData.value = result
    }
}
