/*
 * Collects the results of comparing video lists into lists the caller owns, changing them in
 * place. Inserted items go to insertedItems, and a repository record matched by mediaId is queued
 * in thumbnailRequests. Items passed to addImage are appended to existingItems. Items passed to
 * linkExisting are looked up in sortedItems; if they differ, they take the match's volume, parent
 * path, display path and file name and are added to updatedItems. Nothing here is synchronized.
 */
package videoloader

import app.gallery.model.LabeledFileCover
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.media.cache.InsertTask
import java.util.Collections
import app.diff.ItemChangeCallback

class VideoListDiffer(
    val existingItems: ArrayList<VideoItem>,
    val sortedItems: List<VideoItem>,
    val updatedItems: ArrayList<VideoItem>,
    val insertedItems: ArrayList<VideoItem>,
    val repository: InsertTask,
    val thumbnailRequests: ArrayList<LabeledFileCover>
) : ItemChangeCallback {
    override
    fun addSelected(item: Any) {
        val videoItem = item as VideoItem
        insertedItems.add(videoItem)
        // A null record only skips the thumbnail request; the item has already been added to
        // insertedItems.
        val labeledFile = repository.repository.getProjectAt(videoItem.mediaId)
        if (labeledFile != null) {
            thumbnailRequests.add(labeledFile)
        }
    }

    override
    fun addImage(item: Any) {
        existingItems.add(item as VideoItem)
    }

    override
    fun linkExisting(item: Any) {
        val videoItem = item as VideoItem
        // Binary search needs sortedItems ordered by MediaItem.ITEM_COMPARATOR. A negative result means
        // no match, and the item is left unchanged.
        val binarySearch = Collections.binarySearch(
            sortedItems,
            videoItem,
            MediaItem.ITEM_COMPARATOR
        )
        if (binarySearch >= 0) {
            val required = sortedItems[binarySearch]
            // The item passed in is the one changed and recorded, not the entry from sortedItems.
            if (!required.isSameAs(videoItem)) {
                videoItem.volumeName = required.volumeName
                videoItem.parentPath = required.parentPath
                videoItem.displayPath = required.displayPath
                videoItem.fileName = required.fileName
                updatedItems.add(videoItem)
            }
        }
    }
}
