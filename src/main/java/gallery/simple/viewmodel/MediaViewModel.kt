package gallery.simple.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.data.renameItemSuspend
import app.gallery.model.MediaItem
import callback.ItemUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The detail screens' media: delete and rename through the repository. */
class MediaViewModel(application: Application) : BaseViewModel(application) {
    /** The viewed item's index and its album's list. */
    val mediaLiveData: MutableLiveData<Pair<Int, List<MediaItem>>> = MutableLiveData()
    val refreshState = RefreshState()

    /** Whether a load of the viewer's list runs. */
    class RefreshState {
        @Volatile
        var running = false
        fun isRunning() = running
    }

    /** Loads the album of path around the item at uri into mediaLiveData. */
    suspend fun loadSimpleChildrenDetailData(uri: Uri, path: String?) {
        refreshState.running = true
        try {
            SimpleDetailAlbumChildrenByPathCoroutine(this, uri, path).invokeSuspend()
        } finally {
            refreshState.running = false
        }
    }

    fun deleteItems(list: List<MediaItem>) {
        viewModelScope.launch { SimpleDetailDeleteMediaForeverCoroutine(this@MediaViewModel, list).invokeSuspend() }
    }

    /** Renames item to name at path; the listener gets the renamed item. */
    fun renameItem(item: MediaItem, name: String, path: String, listener: ItemUpdateListener) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repository.renameItemSuspend(item, name, path) }?.let { listener.onItemUpdated(it) }
        }
    }
}
