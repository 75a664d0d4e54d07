package app.gallery.data

import app.gallery.model.MediaItem

/**
 * Nullable arguments are passed to dataManager.renameItem without checks.
 */
suspend fun GalleryRepository.renameItemSuspend(mediaItem: MediaItem?, displayName: String?, path: String?) =
    dataManager.renameItem(mediaItem, displayName, path)
