package gallery.simple.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.gallery.data.CameraAlbumChildListSuspend
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimpleDetailAlbumChildrenByPathCoroutine(
    private val viewModel: MediaViewModel,
    private val uri: Uri,
    private val path: String
) {

    suspend fun invokeSuspend() {
        val liveData: MutableLiveData<List<MediaItem>> = viewModel.mediaItemsLiveData
        val repository = viewModel.repository
        val result = withContext(Dispatchers.IO, CameraAlbumChildListSuspend(repository, uri, path))
        // Replaces the whole list after the IO query by uri and path completes, on the caller's
        // thread.
        liveData.value = result
    }
}
