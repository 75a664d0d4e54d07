/*
 * Merges the device media library into the app's own image and video stores at startup.
 * preloadData runs the steps in order: it reads images and videos from MediaStore into
 * cachedImages and cachedVideos, and marks the processors for a refresh when the system language
 * has changed. It then starts the two sync passes, which match each cached item against the stored
 * rows and write back changes, while date processing runs on the IO dispatcher. isLoaded and
 * isSynced become true only after all of these finish.
 */
package app.gallery.data2

import android.provider.MediaStore
import android.text.TextUtils
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.util3.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Locale

/**
 * Runs in a coroutineScope, so if any child coroutine throws, the error is rethrown here and
 * isLoaded and isSynced keep their old values.
 */
internal suspend fun DataSourceSync.preloadData(startTime: Long) = coroutineScope {
    // 1. 并发查询媒体库数据
    val imageDeferred = async { queryImages() }
    val videoDeferred = async { queryVideos() }
    // Both queries must finish before step 3, because the sync passes read the cachedImages and
    // cachedVideos fields that the queries assign.
    imageDeferred.join()
    videoDeferred.await()

    // 2. 检查语言变化，变化时标记各处理器和加载器需要刷新
    val previousLanguage = mSharePreferenceManager.preferences.getString("key_prefs_current_language", null)
    val currentLanguage = Locale.getDefault().language
    // Example: a stored value of "en" with a current locale of "de" gives true. On the first run
    // the stored value is null while the current language is not, so the check is also true.
    needsRefresh = previousLanguage != currentLanguage
    if (needsRefresh) {
        // These flags change how the next sync passes run. For example, paused makes
        // syncImageDatabase call finish before it queries, and it stops the saved path fields from
        // being copied back onto items.
        cancelableTask.paused = true
        videoLoadCanceller.loading = true
        imageUpdater.overwrite = true
        monthKeyUpdater.overwrite = true
        ownerFieldUpdater.overwrite = true
        fieldMPUpdater.overwrite = true
        monthKeyPUpdater.overwrite = true
        ownerFieldPUpdater.overwrite = true
        val editor = mSharePreferenceManager.preferences.edit()
        // The new language is stored, so a later launch under the same locale leaves needsRefresh
        // false and skips these flags.
        editor.putString("key_prefs_current_language", Locale.getDefault().language)
        editor.apply()
    }

    val resultTime = System.currentTimeMillis()
    "preloadData ---> Load media store success  ${resultTime - startTime}"

    // 3. 同步数据库
    val imageSyncDeferred = async { syncImageDatabase() }
    val videoSyncDeferred = async { syncVideoDatabase() }

    // 4. 处理日期分层数据
    withContext(Dispatchers.IO) {
        ProcessDateCoroutine(this@preloadData).processDate()
    }

    imageSyncDeferred.await()
    videoSyncDeferred.await()
    // These are set only after date processing and both sync passes have completed.
    isLoaded = true
    isSynced = true
}

/**
 * Loads every external image row, newest taken first, and stores the sorted list in cachedImages.
 */
private fun DataSourceSync.queryImages() {
    val cursor = try {
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ImageItem.PROJECTION,
            null,
            null,
            "datetaken DESC, _id DESC"
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // If the query throws, the cursor is null, the use block is skipped, and cachedImages
        // keeps its previous value.
        null
    }

    cursor?.use {
        val images = ArrayList<ImageItem>()
        while (it.moveToNext()) {
            // Rows for which fromCursor returns null are dropped.
            val item = ImageItem.ImageItemCreator.fromCursor(it, false)
            if (item != null) {
                images.add(item)
            }
        }
        // The creator keeps its column indices in shared fields. Each one is set back to -1 once
        // this cursor is consumed, so no index tied to this cursor remains.
        ImageItem.ImageItemCreator.idIndex = -1
        ImageItem.ImageItemCreator.titleIndex = -1
        ImageItem.ImageItemCreator.displayNameIndex = -1
        ImageItem.ImageItemCreator.mimeTypeIndex = -1
        ImageItem.ImageItemCreator.dataIndex = -1
        ImageItem.ImageItemCreator.bucketIdIndex = -1
        ImageItem.ImageItemCreator.bucketNameIndex = -1
        ImageItem.ImageItemCreator.dataTakenIndex = -1
        ImageItem.ImageItemCreator.dataAddedIndex = -1
        ImageItem.ImageItemCreator.dateModifiedIndex = -1
        ImageItem.ImageItemCreator.sizeIndex = -1
        ImageItem.ImageItemCreator.widthIndex = -1
        ImageItem.ImageItemCreator.heightIndex = -1
        ImageItem.ImageItemCreator.orientationIndex = -1
        
        // The list ends up in ITEM_COMPARATOR order, not in the order the query returned.
        Collections.sort(images, MediaItem.ITEM_COMPARATOR)
        cachedImages = images
        it.close()
    }
}

/**
 * Works the same way as queryImages, but for the video table, VideoItem.CREATOR and cachedVideos.
 */
private fun DataSourceSync.queryVideos() {
    val cursor = try {
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            VideoItem.PROJECTION,
            null,
            null,
            "datetaken DESC, _id DESC"
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    cursor?.use {
        val videos = ArrayList<VideoItem>()
        while (it.moveToNext()) {
            val item = VideoItem.CREATOR.fromCursor(it, false)
            if (item != null) {
                videos.add(item)
            }
        }
        // Same reset as for images, done over the VideoItem column fields.
        VideoItem.idColumn = -1
        VideoItem.dataColumn = -1
        VideoItem.titleColumn = -1
        VideoItem.displayNameColumn = -1
        VideoItem.mimeTypeColumn = -1
        VideoItem.bucketIdColumn = -1
        VideoItem.bucketNameColumn = -1
        VideoItem.dateTakenColumn = -1
        VideoItem.dateAddedColumn = -1
        VideoItem.dateModifiedColumn = -1
        VideoItem.sizeColumn = -1
        VideoItem.widthColumn = -1
        VideoItem.heightColumn = -1
        VideoItem.resolutionColumn = -1
        VideoItem.durationColumn = -1
        VideoItem.latitudeColumn = -1
        VideoItem.longitudeColumn = -1
        VideoItem.dateExpiresColumn = -1
        
        Collections.sort(videos, MediaItem.ITEM_COMPARATOR)
        cachedVideos = videos
        it.close()
    }
}

/**
 * Merges cachedImages with the rows already in the repository. It returns the cached list with the
 * stored user fields copied onto it, not the repository rows.
 */
private fun DataSourceSync.syncImageDatabase(): List<ImageItem> {
    val processor = cancelableTask
    val mediaStoreItems = cachedImages

    // Holds the processor's lock for the whole pass, so two image syncs on the same processor
    // cannot interleave.
    synchronized(processor) {
        processor.done = false
        val startTime = System.currentTimeMillis()

        if (processor.paused) {
            processor.finish()
        }

        val result = processor.repository.queryAll()

        val resultTime = System.currentTimeMillis()
        "ImageMediaStoreProcess.QueryTime ---> ${resultTime - startTime}"

        // An empty store gets the whole media list inserted, with no merging.
        if (result.isEmpty()) {
            processor.finish()
            processor.repository.insertAll(mediaStoreItems)
            val insertTime = System.currentTimeMillis()
            "ImageMediaStoreProcess.insertAll ---> ${insertTime - startTime}"
        } else {
            val imagesToUpdate = ArrayList<ImageItem>()
            val albumsToUpdate = ArrayList<LabeledCover>()
            val albumsToInsert = ArrayList<LabeledCover>()

            for (item in mediaStoreItems) {
                // The binary search only works if result is ordered by searchComparator. A
                // negative index means no match, for example -1 when the item would sort before
                // every row. Such items are skipped, so media not yet stored get no write in this
                // branch.
                val idx = Collections.binarySearch(result, item, processor.searchComparator)
                val existingItem = if (idx >= 0) result[idx] else null

                if (existingItem != null) {
                    // User-set fields always come from the stored row, because the MediaStore item
                    // has no copy of them.
                    item.isChecked = existingItem.isChecked
                    item.extraValue = existingItem.extraValue
                    item.longitude = existingItem.longitude
                    item.latitude = existingItem.latitude
                    item.extraText = existingItem.extraText
                    item.extraLabel = existingItem.extraLabel
                    item.extraMeta = existingItem.extraMeta
                    item.extraNote = existingItem.extraNote
                    item.extraOrigin = existingItem.extraOrigin
                    item.extraKey = existingItem.extraKey

                    // Path fields are restored only when no refresh is pending and dateTaken is
                    // unchanged. Otherwise the item keeps its own values, and the label below is
                    // recomputed from them.
                    if (!processor.paused) {
                        if (item.dateTaken == existingItem.dateTaken) {
                            item.volumeName = existingItem.volumeName
                            item.parentPath = existingItem.parentPath
                            item.displayPath = existingItem.displayPath
                            item.fileName = existingItem.fileName
                        }
                    }

                    // Only items that still differ from their stored row after the merge are
                    // queued for writing.
                    if (existingItem != item) {
                        imagesToUpdate.add(item)
                        val existingAlbum = processor.repository.findCover(item.mediaId)
                        if (existingAlbum != null) {
                            albumsToUpdate.add(existingAlbum)
                            // A cover with no label falls back to the year of its own dateTaken.
                            val existingLabel = existingAlbum.label ?: DateFormatter.formatYear(existingAlbum.dateTaken)

                            // If volumeName is null, the year of dateTaken is computed and written
                            // into volumeName. That value is then saved by updateItems below.
                            val computedLabel = item.volumeName ?: DateFormatter.formatYear(item.dateTaken)
                            item.volumeName = computedLabel

                            // A new cover built from the item is queued only when the old and new
                            // labels match. It keeps the old label.
                            if (TextUtils.equals(existingLabel, computedLabel)) {
                                val updatedAlbum = LabeledCover(item)
                                updatedAlbum.label = existingLabel
                                albumsToInsert.add(updatedAlbum)
                            }
                        }
                    }
                }
            }

            val updateTime = System.currentTimeMillis()
            "ImageMediaStoreProcess.update media store item ---> ${updateTime - startTime}"

            // When paused, finish was already called before the query. Otherwise it is called
            // here, after the loop and before the writes.
            if (!processor.paused) {
                processor.finish()
            }

            // Each batch write is skipped when its list is empty.
            if (imagesToUpdate.size > 0) {
                processor.repository.updateItems(imagesToUpdate)
            }
            if (albumsToUpdate.isNotEmpty()) {
                processor.repository.updateCovers(albumsToUpdate)
            }
            if (albumsToInsert.isNotEmpty()) {
                processor.repository.insertCovers(albumsToInsert)
            }

            val finalTime = System.currentTimeMillis()
            "ImageMediaStoreProcess ---> ${finalTime - startTime}"

            // Clearing paused lets the next image sync restore path fields again.
            processor.paused = false
            Collections.sort(result, processor.sortComparator)
        }
    }
    return mediaStoreItems
}

/**
 * The video version of syncImageDatabase, driven by videoLoadCanceller and its config. It runs
 * without a lock, and it uses loading where the image pass uses paused.
 */
private fun DataSourceSync.syncVideoDatabase(): List<VideoItem> {
    val processor = videoLoadCanceller
    val mediaStoreItems = cachedVideos

    processor.cancelled = false
    val startTime = System.currentTimeMillis()

    // A pending language refresh cancels pending work before the stored videos are read.
    if (processor.loading) {
        processor.cancelPending()
    }

    val result = processor.config.queryVideos()

    val resultTime = System.currentTimeMillis()
    "VideoMediaStoreProcessor.QueryTime ---> ${resultTime - startTime}"

    if (result.isEmpty()) {
        processor.cancelPending()
        processor.config.insertTagList(mediaStoreItems)
        val insertTime = System.currentTimeMillis()
        "VideoMediaStoreProcessor.insertAll ---> ${insertTime - startTime}"
    } else {
        val videosToUpdate = ArrayList<VideoItem>()
        val albumsToUpdate = ArrayList<LabeledFileCover>()
        val albumsToInsert = ArrayList<LabeledFileCover>()

        for (item in mediaStoreItems) {
            val idx = Collections.binarySearch(result, item, processor.searchComparator)
            // Besides checking for a match, this also bounds-checks the index against result.size
            // before reading.
            val existingItem = if (idx >= 0 && idx < result.size) result[idx] else null

            if (existingItem != null) {
                // Checked state is only ever turned on. A stored checked row marks the item, but
                // an unchecked row never clears an item that is already checked.
                if (existingItem.isChecked) {
                    item.isChecked = true
                }
                item.extraKey = existingItem.extraKey
                item.extraValue = existingItem.extraValue
                item.extraText = existingItem.extraText
                item.extraLabel = existingItem.extraLabel
                item.extraMeta = existingItem.extraMeta
                item.extraNote = existingItem.extraNote
                item.extraOrigin = existingItem.extraOrigin
                item.latitude = existingItem.latitude
                item.longitude = existingItem.longitude

                if (!processor.loading) {
                     // Restore path info if not in loading state
                     item.volumeName = existingItem.volumeName
                     item.parentPath = existingItem.parentPath
                     item.fileName = existingItem.fileName
                     item.displayPath = existingItem.displayPath
                }

                if (existingItem != item) {
                    // Every changed video is written back, whether or not its dateTaken changed.
                        videosToUpdate.add(item)
                        val existingAlbum = processor.config.findFileCover(item.mediaId)
                        if (existingAlbum != null) {
                            albumsToUpdate.add(existingAlbum)
                            // Video covers keep their label in path2. When path2 is null, the year
                            // of the cover's dateTaken is used instead.
                            val existingLabel = existingAlbum.path2 ?: DateFormatter.formatYear(existingAlbum.dateTaken)

                            val computedLabel = item.volumeName ?: DateFormatter.formatYear(item.dateTaken)
                            item.volumeName = computedLabel

                            if (TextUtils.equals(existingLabel, computedLabel)) {
                                val updatedAlbum = LabeledFileCover(item)
                                updatedAlbum.path2 = existingLabel
                                albumsToInsert.add(updatedAlbum)
                            }
                        }
                }
            }
        }

        // Mirrors the image pass: pending work is cancelled here only when no refresh was flagged.
        if (!processor.loading) {
            processor.cancelPending()
        }

        if (videosToUpdate.isNotEmpty()) {
            processor.config.replacePages(videosToUpdate)
        }
        // Both the existing covers and the newly built ones are written through insertTags.
        if (albumsToUpdate.isNotEmpty()) {
            processor.config.insertTags(albumsToUpdate)
        }
        if (albumsToInsert.isNotEmpty()) {
            processor.config.insertTags(albumsToInsert)
        }

        val finalTime = System.currentTimeMillis()
        "VideoMediaStoreProcessor ---> ${finalTime - startTime}"

        // Clearing loading lets later video syncs restore path fields again.
        processor.loading = false
        Collections.sort(result, processor.sortComparator)
    }

    // Returns the cached MediaStore videos with the merged fields applied.
    return mediaStoreItems
}
