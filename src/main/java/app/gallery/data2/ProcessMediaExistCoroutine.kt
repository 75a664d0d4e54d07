/*
 * Drops image and video records whose file no longer exists on disk, and deletes their labeled
 * covers as well. Images and videos are checked in two concurrent jobs that both append to one
 * shared list of removed items. That list is then handed to removeFromMemoryCache, so the
 * in-memory cache matches the repository.
 */
package app.gallery.data2

import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ProcessMediaExistCoroutine(private val dataSourceSync: DataSourceSync) {

    suspend fun processMediaExist() = coroutineScope {
        val removedItemList: MutableList<MediaItem> = ArrayList()

        // Both jobs write into removedItemList; it is read only after both have completed.
        val imgJob = async { imageExistsSync(removedItemList) }
        val videoJob = async { videoExistsSync(removedItemList) }
        imgJob.join()
        videoJob.await()
        // Skips the cache update when no file was missing.
        if (removedItemList.isNotEmpty()) {
            dataSourceSync.removeFromMemoryCache(removedItemList)
        }
    }

    /**
     * Deletes stored images whose file is gone, with their labeled covers. On
     * IllegalStateException, only the images whose deletion completed are reported as removed.
     */
    private fun imageExistsSync(removedItemList: MutableList<MediaItem>): Boolean {
        val task = dataSourceSync.updateTask
        val removeImgList: MutableList<ImageItem> = ArrayList()
        val deletedImgList: MutableList<ImageItem> = ArrayList()
        try {
            val imgList = task.repository.queryImages()
            val removeFileCoverList: MutableList<LabeledCover> = ArrayList()
            for (imgItem in imgList) {
                val mediaPath = imgItem.path
                // Records with a null path are never treated as missing and stay stored.
                if (mediaPath != null) {
                    val mediaFile: File = File(mediaPath)
                    if (!mediaFile.exists()) {
                        removeImgList.add(imgItem)
                        val cover: LabeledCover =
                            task.repository.getLabeledCover(imgItem.mediaId) ?: continue
                        removeFileCoverList.add(cover)
                    }
                }
            }
            task.repository.deleteImages(removeImgList)
            // Filled only after deleteImages returns, so a throw there reports nothing, while a
            // throw in deleteCovers still reports the deleted images.
            deletedImgList.addAll(removeImgList)
            task.repository.deleteCovers(removeFileCoverList)
        } catch (e: IllegalStateException) {
            "IllegalStateException ${(e.message)}"
        }
        // The Boolean is true only when at least one image was added; processMediaExist ignores
        // it.
        return removedItemList.addAll(deletedImgList)
    }

    private fun videoExistsSync(removedItemList: MutableList<MediaItem>): Boolean {
        val task = dataSourceSync.updateTask2
        val removeVideoList: MutableList<VideoItem> = ArrayList()
        val removeFileCoverList: MutableList<LabeledFileCover> = ArrayList()
        // Unlike the image path, nothing is caught here, so a repository failure leaves
        // processMediaExist by way of coroutineScope and skips the cache removal.
        val videoList = task.repository.queryVideos()
        for (videoItem in videoList) {
            val mediaPath = videoItem.path
            if (mediaPath != null) {
                val mediaFile = File(mediaPath)
                if (!mediaFile.exists()) {
                    removeVideoList.add(videoItem)
                    val cover = task.repository.getLabeledFileCover(videoItem.mediaId) ?: continue
                    removeFileCoverList.add(cover)
                }
            }
        }
        task.repository.deleteVideos(removeVideoList)
        task.repository.deleteFileCovers(removeFileCoverList)
        // All missing videos are reported, including those that had no cover.
        return removedItemList.addAll(removeVideoList)
    }

}
