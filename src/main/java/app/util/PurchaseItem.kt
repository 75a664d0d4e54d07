package app.util

import app.gallery.model.MediaItem

/** One slot of the timed-slot picker: its place, the length it asks for and its label ("30s"), and the item put in it. */
class PurchaseItem(val index: Int, val duration: Long, val label: String) {
    var selectedItem: MediaItem? = null
}
