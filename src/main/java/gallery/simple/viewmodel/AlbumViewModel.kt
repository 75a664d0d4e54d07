/*
 * Holds the album screen's media list, which AlbumChildrenByPathCoroutine fills, and launches
 * permanent deletes through AlbumDeleteMediaForeverCoroutine in viewModelScope.
 */
package gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.model.MediaItem
import app.gallery.data2.SyncListener
import kotlinx.coroutines.launch

class AlbumViewModel(application: Application) : BaseViewModel(application) {
	val mediaItemsLiveData: MutableLiveData<List<MediaItem>> = MutableLiveData()

	/** The index's scan of the device; its end posts a MemoryUpdatedEvent, which loads the album again. */
	val mediaScanner = MediaScanner()

	inner class MediaScanner {
		// Only reads the repository's preload flag; the scanner keeps no state of its own.
		fun isScanning() = repository.isDataPreloading()
	}

	fun updateMediaItems(mUpdatedMediaItems: List<MediaItem>, callback: SyncListener) {
		// During preloading the delete is dropped and the callback is never called, so callers
		// must not wait on it.
		if (repository.isDataPreloading()) {
			return
		}

		viewModelScope.launch {
			AlbumDeleteMediaForeverCoroutine(
				this@AlbumViewModel,
				mUpdatedMediaItems,
				callback
			).invokeSuspend()
		}
	}
}
