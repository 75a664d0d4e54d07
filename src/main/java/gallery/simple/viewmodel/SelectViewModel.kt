/*
 * Holds the selection screen's LiveData for grid items, albums, media, album tree and current
 * selection. The Select coroutine classes fill pagedItemsLiveData and albumListLiveData with
 * repository results.
 */
package gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.gallery.model.Album
import app.gallery.model.BaseMediaItem2
import media.data.MediaData
import app.gallery.model.MediaItem
import app.util.PurchaseItem

class SelectViewModel(application: Application) : BaseViewModel(application) {

    val pagedItemsLiveData: MutableLiveData<MediaData<BaseMediaItem2>> = MutableLiveData()
    val albumListLiveData: MutableLiveData<List<Album>> = MutableLiveData()
    val mediaListLiveData: MutableLiveData<List<MediaItem>> = MutableLiveData()
    val albumTreeLiveData: MutableLiveData<List<PurchaseItem>> = MutableLiveData()
    /** The grid's selection, kept across recreation. */
    val mutableLiveData: MutableLiveData<ArrayList<BaseMediaItem2>> = MutableLiveData()

    /** Loads the album list for a media type (0 all, 1 images, 2 videos) into albumListLiveData. */
    fun updateAlbumList(type: Int) {
        // Launched in viewModelScope, so the load is cancelled with the view model and the result
        // is assigned on the main thread.
        viewModelScope.launch { SelectAlbumListCoroutine(this@SelectViewModel, type).invokeSuspend() }
    }

}
