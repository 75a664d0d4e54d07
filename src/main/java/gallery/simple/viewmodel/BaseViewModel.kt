/*
 * Base for the gallery view models; it obtains the GalleryRepository from the application once at
 * construction, and the coroutine classes read it through repository.
 */
package gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
	val repository: GalleryRepository

	init {
		repository = GalleryRepository.getInstance(application)
		MutableLiveData<Any>()
		Dispatchers.Default
	}

	fun onReloadAll() {
		// Runs on viewModelScope's main dispatcher, while SelectReloadAllCoroutine makes the same
		// call on IO.
		viewModelScope.launch {
			repository.onLoadStarted()
		}
	}

}
