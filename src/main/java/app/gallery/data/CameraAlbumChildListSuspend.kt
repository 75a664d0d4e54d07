/*
 * Forwards the camera album lookup for a URI and camera directory to dataManager and returns its
 * Int and item-list pair unchanged.
 */
package app.gallery.data

import android.net.Uri
import app.gallery.model.MediaItem

suspend fun GalleryRepository.cameraAlbumChildListSuspend(uri: Uri, cameraDir: String?): Pair<Int, List<MediaItem>> =
    dataManager.provideCameraAlbumChildList(uri, cameraDir)
