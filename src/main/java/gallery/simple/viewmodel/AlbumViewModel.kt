package gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.model.MediaItem
import cutout.ui.DeleteResultCallback
import kotlinx.coroutines.launch

class AlbumViewModel(application: Application) : BaseViewModel(application) {
	val mediaItemsLiveData: MutableLiveData<List<MediaItem>> = MutableLiveData()

	fun updateMediaItems(mUpdatedMediaItems: ArrayList<MediaItem>, callback: DeleteResultCallback) {
		// While the repository is preloading, the request is dropped and the callback is not
		// invoked here.
		if (repository.isDataPreloading()) {
			return
		}

		// viewModelScope ties the delete to this view model's lifetime.
		viewModelScope.launch {
			AlbumDeleteMediaForeverCoroutine(
				this@AlbumViewModel,
				mUpdatedMediaItems,
				callback
			).invokeSuspend()
		}
	}
}
