package cutout.ui

import androidx.lifecycle.Observer
import app.gallery.data.GalleryLiveData
import app.gallery.model.MediaItem

/** Feeds the album's grid from the view model's list, and the open viewer's pager (a delete or rename under it); the empty view shows when it is empty. */
class DataObserver(val fragment: CutoutAlbumFragment) : Observer<List<MediaItem>> {
    override fun onChanged(value: List<MediaItem>) {
        fragment.setNoPhotosVisible(value.isEmpty())
        fragment.adapter.submitList(value)
        if (fragment.inDetailScreen) GalleryLiveData.cameraAlbumChildList.value = value
    }
}
