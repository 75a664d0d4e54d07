/*
 * Builds the album list for one media filter, where 0 means all, 1 images and 2 videos. It first
 * adds a type-6 summary album with image and video totals and the first matching item as cover,
 * then passes each matching item to addToBucket.
 */
package app.gallery.data

import app.gallery.model.Album
import app.gallery.model.MediaItem
import java.util.concurrent.atomic.AtomicInteger

suspend fun GalleryRepository.selectAlbumDataSuspend(selectAlbumDataType: Int): List<Album>? {
    val dataQuery = dataManager.createDataQuery()
    val albumList = ArrayList<Album>()
    // Type 2 zeroes the image total and type 1 zeroes the video total, so each filter counts only
    // its own kind; type 0 keeps both.
    val imageCount = if (selectAlbumDataType == 2) AtomicInteger(0) else AtomicInteger(dataQuery.imageItems.size)
    val videoCount = if (selectAlbumDataType == 1) AtomicInteger(0) else AtomicInteger(dataQuery.videoItems.size)
    val album = Album().apply {
        type = 6
        name = "null"
        directoryPath = "null"
        this.imageCount = imageCount
        this.videoCount = videoCount
    }
    when (selectAlbumDataType) {
        // An empty source list leaves the cover unset.
        0 -> if (dataQuery.allItems.isNotEmpty()) album.cover = dataQuery.allItems[0]
        1 -> if (dataQuery.imageItems.isNotEmpty()) album.cover = dataQuery.imageItems[0]
        2 -> if (dataQuery.videoItems.isNotEmpty()) album.cover = dataQuery.videoItems[0]
    }
    albumList.add(album)
    // Clearing bucketsById first makes the bucket grouping start empty for this pass.
    dataQuery.bucketsById.clear()
    when (selectAlbumDataType) {
        0 -> for (mediaItem in dataQuery.allItems) {
            dataQuery.addToBucket(mediaItem, albumList)
        }
        1 -> for (mediaItem in dataQuery.imageItems) {
            dataQuery.addToBucket(mediaItem, albumList)
        }
        2 -> for (mediaItem in dataQuery.videoItems) {
            dataQuery.addToBucket(mediaItem, albumList)
        }
    }
    return albumList
}
