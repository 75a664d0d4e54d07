package media.data

import app.gallery.model.BaseMediaItem2
import app.gallery.model.MediaItem

/**
 * Holds per-load image and video counts alongside both item lists.
 */
data class MediaData<T: BaseMediaItem2>(
    var imageCount: Int = 0,
    var videoCount: Int = 0,
    var result: List<T> = mutableListOf(),
    var mediaList: List<MediaItem> = mutableListOf()
)
