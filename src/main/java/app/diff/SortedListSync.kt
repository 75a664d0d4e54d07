/*
 * Merges two presorted lists in one linear pass and sends each item to exactly one
 * ItemChangeCallback method.
 */
package app.diff

import app.gallery.model.MediaItem

/** Walks two lists sorted by MediaItem.ITEM_COMPARATOR and reports kept, new and removed items. */
object SortedListSync {
    fun sync(stored: List<MediaItem>, current: List<MediaItem>, callback: ItemChangeCallback) {
        var i = 0
        var j = 0
        while (i < stored.size && j < current.size) {
            val c = MediaItem.ITEM_COMPARATOR.compare(stored[i], current[j])
            when {
                // For stored [a,c] and current [b,c]: a is reported gone, b new, c kept. For a
                // match, only the stored item is passed.
                c == 0 -> callback.linkExisting(stored[i++]).also { j++ }
                c < 0 -> callback.addSelected(stored[i++])
                else -> callback.addImage(current[j++])
            }
        }
        // Once one list runs out, the rest of stored is gone and the rest of current is new.
        while (i < stored.size) callback.addSelected(stored[i++])
        while (j < current.size) callback.addImage(current[j++])
    }
}
