/*
 * Collects one album's media items filtered by kind: albumType 0 takes all items, 1 takes images,
 * 2 takes videos, and any other value yields an empty list. A null album or one of type 6 takes
 * every item of that kind. Otherwise it keeps the items whose bucketId equals the album's type,
 * which serves as the bucket id here.
 */
package app.gallery.data

import app.gallery.model.Album
import app.gallery.model.MediaItem

suspend fun GalleryRepository.selectAlbumChildrenSuspend(targetAlbum: Album?, albumType: Int): List<MediaItem> {
    val dataQuery = dataManager.createDataQuery()
    val childList = mutableListOf<MediaItem>()
    if (targetAlbum == null || targetAlbum.type == 6) {
        when (albumType) {
            0 -> childList.addAll(dataQuery.allItems)
            1 -> childList.addAll(dataQuery.imageItems)
            2 -> childList.addAll(dataQuery.videoItems)
        }
    } else {
        val albumId = targetAlbum.type
        when (albumType) {
            0 -> for (item in dataQuery.allItems) {
                if (item.bucketId == albumId) {
                    childList.add(item)
                }
            }
            1 -> for (item in dataQuery.imageItems) {
                if (item.bucketId == albumId) {
                    childList.add(item)
                }
            }
            2 -> for (item in dataQuery.videoItems) {
                if (item.bucketId == albumId) {
                    childList.add(item)
                }
            }
        }
    }
    return childList
}
