/*
 * Collects the outcome of an item comparison into the lists it was given. linkExisting
 * binary-searches collectNew with MediaItem.ITEM_COMPARATOR, so collectNew must be sorted by that
 * comparator. When a match is found and isSameAs rejects it, the incoming item takes the match's
 * volume, parent path, display path and file name and is queued in collectAndLink. addSelected
 * also queues the item's folder from the task's RecordStore when one exists.
 */
package app.media.cache

import app.diff.ItemChangeCallback
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.MediaItem

@Suppress("UNCHECKED_CAST")
class MediaMerger(
    val images: ArrayList<ImageItem>,
    val collectNew: List<ImageItem>,
    val collectAndLink: ArrayList<ImageItem>,
    val selected: ArrayList<ImageItem>,
    val source: InsertTask,
    val links: ArrayList<LabeledCover>
) : ItemChangeCallback {

    // Copies the location fields of the matching known item when the two differ
    override fun linkExisting(item: Any) {
        item as ImageItem
        val index = collectNew.binarySearch(item, MediaItem.ITEM_COMPARATOR)
        if (index >= 0) {
            val sibling = collectNew[index]
            if (!sibling.isSameAs(item)) {
                item.volumeName = sibling.volumeName
                item.parentPath = sibling.parentPath
                item.displayPath = sibling.displayPath
                item.fileName = sibling.fileName
                collectAndLink.add(item)
            }
        }
    }

    override fun addImage(item: Any) {
        images.add(item as ImageItem)
    }

    override fun addSelected(item: Any) {
        item as ImageItem
        selected.add(item)
        val folder = source.repository.getFolderAt(item.mediaId)
        if (folder != null) links.add(folder)
    }
}
