package app.media.update

import android.content.ContentResolver
import android.content.ContentValues
import android.provider.MediaStore
import app.data.dao.RecordStore
import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import java.io.File

/** Renames a media file on disk and in the media store, and stores the renamed copy (a cut-out: itself, in the album's table). */
class MediaUpdater(val dao: RecordStore, val resolver: ContentResolver) {

    /** Returns the renamed copy, or null when the file could not be renamed. */
    fun rename(item: MediaItem, path: String, name: String): MediaItem? {
        val source = File(item.path ?: return null)
        val target = File(path)
        if (!source.renameTo(target)) return null
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.DATA, path)
        }
        try {
            resolver.update(item.getMediaUri(), values, null, null)
        } catch (e: Exception) {
            // the file is renamed; the media store catches up on its next scan
        }
        val renamed = (item as? FileProviderCover) ?: item.copy()
        renamed.path = path
        renamed.displayName = name
        renamed.title = name.substringBeforeLast('.')
        when (renamed) {
            is FileProviderCover -> dao.updateSetting(renamed)
            is ImageItem -> dao.replaceTags(listOf(renamed))
            is VideoItem -> dao.replacePages(listOf(renamed))
        }
        return renamed
    }
}
