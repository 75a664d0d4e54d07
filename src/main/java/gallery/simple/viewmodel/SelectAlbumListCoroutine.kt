/*
 * Loads the album list: selectAlbumDataSuspend(count) runs on the IO dispatcher, and the result is
 * assigned to albumListLiveData back on the caller's main thread.
 */
package gallery.simple.viewmodel

import app.gallery.data.selectAlbumDataSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectAlbumListCoroutine(
    private val viewModel: SelectViewModel,
    private val count: Int
) {

    suspend fun invokeSuspend() {
        val liveData = viewModel.albumListLiveData
        val repository = viewModel.repository
        val result = withContext(Dispatchers.IO) { repository.selectAlbumDataSuspend(count) }
        liveData.value = result
    }
}
