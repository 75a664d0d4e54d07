/*
 * Holds app-wide MutableLiveData slots in a singleton object for counts and nullable media-item
 * lists; the first two are exposed to Java as plain static fields through @JvmField.
 */
package app.gallery.data

import androidx.lifecycle.MutableLiveData
import app.gallery.model.MediaItem

object GalleryLiveData {
    @JvmField
    val selectedItemCount = MutableLiveData<Int>()
    @JvmField
    val cameraAlbumChildList = MutableLiveData<List<MediaItem>?>()
    val selectAlbumChildList = MutableLiveData<List<MediaItem>?>()
    val selectAlbumCount = MutableLiveData<Int>()
    val selectAlbumData = MutableLiveData<List<MediaItem>?>()
}
