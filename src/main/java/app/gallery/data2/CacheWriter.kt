package app.gallery.data2

import app.gallery.model.MediaItem

/** Puts rows back in the cache's order (newest first) once the id lookups are done; order 1 reverses it. */
class CacheWriter(val order: Int) : Comparator<MediaItem> {
    override fun compare(a: MediaItem, b: MediaItem): Int {
        val c = MediaItem.ITEM_COMPARATOR.compare(a, b)
        return if (order == 1) -c else c
    }
}
