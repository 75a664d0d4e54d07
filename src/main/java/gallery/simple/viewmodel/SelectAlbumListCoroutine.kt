package gallery.simple.viewmodel

import app.gallery.data.SelectAlbumDataSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectAlbumListCoroutine(
    private val viewModel: SelectViewModel,
    private val count: Int
) {

    suspend fun invokeSuspend() {
        val liveData = viewModel.albumListLiveData
        val repository = viewModel.repository
        val result = withContext(Dispatchers.IO, SelectAlbumDataSuspend(repository, count))
        // Published only after the IO load finishes. count is passed through unchanged.
        liveData.value = result
    }
}
