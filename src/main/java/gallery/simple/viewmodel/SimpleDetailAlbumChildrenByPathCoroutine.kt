/*
 * Loads camera-album media for a detail view: cameraAlbumChildListSuspend(uri, path) runs on the
 * IO dispatcher, and its pair of an Int and a media list is assigned to mediaLiveData on the
 * caller's main thread.
 */
package gallery.simple.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.gallery.data.cameraAlbumChildListSuspend
import app.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimpleDetailAlbumChildrenByPathCoroutine(
    private val viewModel: MediaViewModel,
    private val uri: Uri,
    private val path: String?
) {

    suspend fun invokeSuspend() {
        val liveData: MutableLiveData<Pair<Int, List<MediaItem>>> = viewModel.mediaLiveData
        val repository = viewModel.repository
        val result = withContext(Dispatchers.IO) { repository.cameraAlbumChildListSuspend(uri, path) }
        liveData.value = result
    }
}
