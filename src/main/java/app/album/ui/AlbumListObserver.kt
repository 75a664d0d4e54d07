package app.album.ui

import androidx.lifecycle.Observer
import app.gallery.model.Album

/** Refills the album card with each new album list; the first list also puts the card away. */
class AlbumListObserver(val fragment: SelectFragment) : Observer<List<Album>> {
    override fun onChanged(value: List<Album>) {
        val adapter = fragment.albumAdapter
        adapter.items.clear()
        adapter.items.addAll(value)
        adapter.notifyDataSetChanged()
        if (fragment.cameraEnabled) {
            fragment.cameraEnabled = false
            fragment.albumCard.post(HideAlbumCardRunnable(fragment))
        }
    }
}
