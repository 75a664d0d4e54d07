package app.album.ui

import androidx.lifecycle.Observer
import app.gallery.model.BaseMediaItem2
import media.data.MediaData

/**
 * Feeds the picker's grid: the empty view follows listItems; a new album or media type first
 * clears the grid, so the new list is not diffed against the old one.
 */
class MediaDataObserver(val fragment: SelectListFragment) : Observer<MediaData<BaseMediaItem2>> {
    override fun onChanged(value: MediaData<BaseMediaItem2>) {
        fragment.setNoPhotosVisible(value.listItems.isEmpty())
        fragment.mediaItems = value.mediaItems
        if (fragment.savedMediaType != fragment.mediaType || fragment.savedAlbumItem != fragment.albumItem) {
            fragment.adapter.submitList(null)
            fragment.savedMediaType = fragment.mediaType
            fragment.savedAlbumItem = fragment.albumItem
        }
        fragment.adapter.submitList(value.listItems)
    }
}
