/*
 * Builds the child list for an album path in one of two ways chosen by albumType. Any type other
 * than 1 queries the bucket keyed by the path's hash. Type 1 reads folder and project entries,
 * keeps those whose files exist, passes the missing ones to replaceSettings and replaceFolders,
 * and returns the kept ones sorted.
 */
package app.gallery.data

import app.gallery.model.FileCover
import app.gallery.model.FileProviderCover
import app.gallery.model.MediaItem
import java.io.File

internal class ProvideAlbumChildListContinuation(
    private val repository: GalleryRepository,
    private val albumPath: String,
    private val sortOrder: Int,
    private val albumType: Int
) {

    suspend fun invoke(): List<MediaItem> {
        val dataSync = repository.dataManager
        if (albumType != 1) {
            // Lowercasing first gives paths that differ only in case, such as /DCIM/Camera and
            // /dcim/camera, the same key.
            val hashCode = albumPath.lowercase().hashCode()
            return dataSync.createDataQuery().queryBucket(hashCode, sortOrder)
        } else {
            val database = dataSync.repository
            val list = ArrayList<MediaItem>()
            var settings: List<MediaItem> = emptyList()
            var projects: List<MediaItem> = emptyList()

            val file = File(albumPath)
            // A missing or non-directory path leaves both lists empty, so the result is an empty
            // list.
            if (file.exists() && file.isDirectory()) {
                val hashCode = albumPath.lowercase().hashCode()
                // sortOrder picks the sources: 0 both, 1 folders only, 2 projects only, any other
                // value none.
                if (sortOrder == 0) {
                    settings = database.getFoldersAt(hashCode)
                    projects = database.getProjectsAt(hashCode)
                } else if (sortOrder == 1) {
                    settings = database.getFoldersAt(hashCode)
                } else if (sortOrder == 2) {
                    projects = database.getProjectsAt(hashCode)
                }
            }

            val exists1 = ArrayList<FileProviderCover>()
            for (item in settings) {
                // Each entry must be a FileProviderCover or the cast throws; entries with a null
                // path are dropped without being checked or passed on.
                val settings = item as FileProviderCover
                val path = settings.path ?: continue
                if (File(path).exists()) list.add(settings) else exists1.add(settings)
            }

            val projectsExists = ArrayList<FileCover>()
            for (item in projects) {
                val projects = item as FileCover
                val path = projects.path ?: continue
                if (File(path).exists()) list.add(projects) else projectsExists.add(projects)
            }

            if (exists1.isNotEmpty()) {
                database.replaceSettings(exists1)
            }

            if (projectsExists.isNotEmpty()) {
                database.replaceFolders(projectsExists)
            }

            list.sortWith(MediaItem.ITEM_COMPARATOR)
            return list
        }
    }
}
