package callback

import app.gallery.model.MediaItem

/** Told the item as it stands after an update (a rename). */
interface ItemUpdateListener {
    fun onItemUpdated(bigItem: MediaItem)
}
