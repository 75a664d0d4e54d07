package app.core

import android.content.ContentResolver
import app.data.dao.RecordStore
import app.gallery.data2.SyncListener
import app.gallery.model.FileCover
import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem

/** Deletes media files and their media store rows for good, then drops their stored rows. */
class MediaOperator(val dao: RecordStore, val resolver: ContentResolver) {

    /** Returns the items that were deleted; the listener hears the start and the outcome. */
    fun deleteForever(items: List<MediaItem>, listener: SyncListener?, resolver: ContentResolver): List<MediaItem> {
        listener?.onSyncStarted()
        val deleted = items.filter { it.delete(resolver) }
        for (item in deleted) {
            when (item) {
                is FileProviderCover -> dao.deleteSettings(listOf(item))
                is FileCover -> dao.deletePageFiles(listOf(item))
                is LabeledCover -> dao.deleteCovers(listOf(item))
                is ImageItem -> dao.deleteImages(listOf(item))
                is LabeledFileCover -> dao.deleteFileCovers(listOf(item))
                is VideoItem -> dao.deleteVideos(listOf(item))
            }
        }
        if (deleted.size == items.size) listener?.onSyncFinished() else listener?.onSyncFailed()
        return deleted
    }
}
