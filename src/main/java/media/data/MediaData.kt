/*
 * Holds a typed item list, a MediaItem list and an integer result, each of which defaults to empty
 * or 0.
 */
package media.data

import app.gallery.model.BaseMediaItem2
import app.gallery.model.MediaItem

data class MediaData<T: BaseMediaItem2>(
    var listItems: List<T> = mutableListOf(),
    var mediaItems: List<MediaItem> = mutableListOf(),
    var result: Int = 0
)
