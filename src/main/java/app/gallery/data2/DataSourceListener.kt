/*
 * Callbacks that signal that loading began and that items were added or updated.
 */
package app.gallery.data2

import app.gallery.model.MediaItem

interface DataSourceListener {
    fun onLoadStarted()

    fun onItemsAdded(items: ArrayList<MediaItem>)

    fun onItemsUpdated(items: ArrayList<MediaItem>)
}
