package gallery.simple.viewmodel

import android.app.Application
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
    val mediaItemsLiveData: MutableLiveData<List<MediaItem>> = MutableLiveData()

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
