package app.gallery.data

import androidx.lifecycle.t_2
import app.gallery.model.MediaItem

/**
 * A single shared instance, so every observer reads the same holders.
 */
object GalleryLiveData {
    val selectedItemCount = t_2<Int>()
    val cameraAlbumChildList = t_2<List<MediaItem>?>()
    val selectAlbumChildList = t_2<List<MediaItem>?>()
    val selectAlbumCount = t_2<Int>()
    val selectAlbumData = t_2<List<MediaItem>?>()
}
