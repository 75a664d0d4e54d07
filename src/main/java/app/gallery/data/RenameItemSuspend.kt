package app.gallery.data

import app.gallery.model.MediaItem

/**
 * Renames the item to displayName at path.
 */
suspend fun GalleryRepository.renameItemSuspend(mediaItem: MediaItem, displayName: String, path: String) =
    dataManager.renameItem(mediaItem, path, displayName)
