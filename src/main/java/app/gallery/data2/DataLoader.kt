package app.gallery.data2

import app.gallery.model.MediaItem

/** Orders stored rows by id, the order the database hands them out in, for binary search. */
class DataLoader : Comparator<MediaItem> {
    override fun compare(a: MediaItem, b: MediaItem) = a.mediaId.compareTo(b.mediaId)
}
