/*
 * Fills in missing width and height for image items and saves them. readDimensions skips items
 * that already have both sizes or have no path. It tries the EXIF size tags first and falls back
 * to decoding only the image bounds. Sizes are swapped when both orientations are quarter turns,
 * then copied onto the item's folder from the RecordStore. Both changed lists are written back
 * after the loop.
 */
package app.media.cache

import android.graphics.BitmapFactory
import app.data.dao.RecordStore
import app.gallery.data2.DataSourceBase
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import com.bumptech.glide.manager.ExifMimeTypes
import androidx.exifinterface.media.ExifInterface
import app.gallery.model.LabeledCover

/**
 * Fills in missing image sizes from EXIF data or the decoded image bounds
 * and stores the updated items.
 */
@Suppress("UNCHECKED_CAST")
class DimensionLoader(val repository: RecordStore) : DataSourceBase<ImageItem>() {

    fun readDimensions(data: List<ImageItem>): List<ImageItem> {
        val images = ArrayList<ImageItem>()
        val folders = ArrayList<LabeledCover>()
        // An exception anywhere in the loop ends it early, but items handled before it are still
        // written by the replace calls below, which sit outside this try.
        data.listIterator().let { iterator ->
            try {
                for (image in iterator) {
                    if (image.width != 0 && image.height != 0) continue
                    val path = image.path ?: continue
                    val isImage = ExifMimeTypes.isSupported(image.mimeType)
                    var exifWidth = 0
                    var exifHeight = 0
                    var exifOrientation = 0
                    if (isImage) {
                        // A failed read or a non-numeric tag leaves the remaining values at zero,
                        // which sends the item on to the bounds decode.
                        try {
                            val media = ExifInterface(path)
                            exifWidth = media.getAttribute("ImageWidth")?.toInt() ?: 0
                            exifHeight = media.getAttribute("ImageLength")?.toInt() ?: 0
                            exifOrientation = media.getAttribute("Orientation")?.toInt() ?: 0
                        } catch (ignored: Exception) {
                        }
                    }
                    if (exifWidth == 0 || exifHeight == 0) {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(path, options)
                        // With inJustDecodeBounds no bitmap is returned; the size is in the options
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            exifWidth = options.outWidth
                            exifHeight = options.outHeight
                        }
                    }
                    // A value counts as a quarter turn when it divided by 90 is odd: an
                    // orientation of 90 gives 1 and 270 gives 3, while 180 gives 2 and keeps width
                    // and height as read.
                    val orientationChanged = image.orientation / 90 % 2 != 0
                    val exifOrientationChanged = exifOrientation / 90 % 2 != 0
                    if (orientationChanged && exifOrientationChanged) {
                        image.height = exifWidth
                        image.width = exifHeight
                    } else {
                        image.width = exifWidth
                        image.height = exifHeight
                    }
                    // Items are queued even when both sources failed, in which case zero sizes are
                    // stored.
                    images.add(image)
                    repository.getFolderAt(image.mediaId)?.let {
                        it.width = image.width
                        it.height = image.height
                        folders.add(it)
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        repository.replaceTags(images)
        repository.replaceProjects(folders)
        // Returns the same list it was given; the items inside it were changed in place.
        return data
    }
}
