/*
 * Reads GPS positions from image EXIF data, turns stored positions into addresses for images and
 * videos, and then marks the work as done in preferences. On Android Q and later it first scans
 * the records from getAllTags and writes the coordinates back in batches through replaceTags. Next
 * it geocodes images from getAllSettings and videos from getAllPages, or from getAllProjects and
 * getAllFolderList when forced. It saves the results, sets the success flag, and passes every item
 * that got an address to the listener. A stored flag skips the run unless force is true.
 */
package app.gallery.data2

import android.location.Geocoder
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import app.prefs.AppPreferences

internal fun DataSourceSync.decodeAddress(force: Boolean) {
    var imageItem: ImageItem
    // The flag is written only near the end of this function, so an unforced call keeps running
    // until one run gets that far.
    if (mSharePreferenceManager.preferences.getBoolean("key_geo_process_success", false) && !force) return
    val mediaHelper = mediaNotifier
    // MediaStore.setRequireOriginal exists only from Android Q, so older devices go straight to
    // geocoding whatever positions are already stored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val tags =
            mediaHelper.recordStore.getAllTags()
        val exifItems = ArrayList<ImageItem>()
        var count = 0
        for (mediaItem in tags) {
            // Every record is cast to ImageItem; any other type throws ClassCastException and ends
            // the call.
            imageItem = mediaItem as ImageItem
            // Images with other MIME types are not opened and never count toward a batch.
            if (com.bumptech.glide.manager.ExifMimeTypes.isSupported(imageItem.mimeType)) {
                val mediaUri =
                    imageItem.getMediaUri()
                if (mediaUri != null) {
                    try {
                        val resolver = mediaHelper.contentResolver
                        // Asks for the original file so the location tags are still present in the
                        // stream.
                        val requireOriginal = MediaStore.setRequireOriginal(mediaUri)
                        resolver.openInputStream(requireOriginal)?.use { openInputStream ->
                            val latLong = ExifInterface(openInputStream).latLong
                            if (latLong != null) {
                                imageItem.latitude = latLong[0]
                                imageItem.longitude = latLong[1]
                                exifItems.add(imageItem)
                                count++
                            }
                        }
                    } catch (e: Exception) {
                        if (e is UnsupportedOperationException) {
                            Log.i("GeoProcessor", "没有后台读取位置的权限")
                            // A missing permission ends the whole run. Unsaved EXIF results are
                            // dropped, geocoding is skipped and the success flag stays unset.
                            return
                        }
                        // Any other failure skips only this image.
                        e.printStackTrace()
                    }
                }
                // Store the read positions in batches of 100
                if (count == 100) {
                    // count always equals exifItems.size, so each flush writes exactly 100 items;
                    // for example, 250 located images give writes of 100, 100 and a final 50 after
                    // the loop.
                    mediaHelper.recordStore
                        .replaceTags(exifItems)
                    exifItems.clear()
                    count = 0
                }
            }
        }
        if (count > 0) {
            mediaHelper.recordStore.replaceTags(exifItems)
            exifItems.clear()
        }
    }
    val recordStore = mediaHelper.recordStore
    // Forced runs reprocess the list from getAllProjects; otherwise getAllSettings supplies the
    // items.
    val allSettings =
        if (force) recordStore.getAllProjects() else recordStore.getAllSettings()
    val imageItems = ArrayList<ImageItem>()
    val updatedItems = ArrayList<MediaItem>()
    for (item in allSettings) {
        imageItem = item as ImageItem
        val context = mediaHelper.context
        val latitude = imageItem.latitude
        val longitude = imageItem.longitude
        val fromLocation = try {
            // A new Geocoder asks for at most one match per item. An IOException (for example, no
            // network) or an IllegalArgumentException for out-of-range coordinates is treated the
            // same as no match.
            Geocoder(context).getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
        // Only the first address is used; a null or empty result leaves the item unchanged and
        // keeps it out of both result lists.
        val address =
            if (fromLocation == null || fromLocation.isEmpty()) null else fromLocation[0]
        if (address != null) {
            imageItem.extraText = address.getAddressLine(0)
            imageItem.extraLabel = address.adminArea
            // When the address has no locality, extraMeta takes the admin area instead; the video
            // loop below sets locality without this fallback.
            imageItem.extraMeta = address.locality ?: imageItem.extraLabel
            imageItem.extraNote = address.thoroughfare
            imageItem.extraOrigin = address.countryName
            imageItems.add(imageItem)
            updatedItems.add(imageItem)
        } else {
            imageItem.toString()
            "Geocoder failed "
        }
    }
    // Only images that received an address are written back.
    if (imageItems.isNotEmpty()) {
        recordStore.replaceTags(imageItems)
    }
    val allPages =
        if (force) recordStore.getAllFolderList() else recordStore.getAllPages()
    val videoItems = ArrayList<VideoItem>()
    for (item in allPages) {
        // Every record is cast to VideoItem, so any other type throws ClassCastException.
        val videoItem = item as VideoItem
        val context = mediaHelper.context
        val latitude = videoItem.latitude
        val longitude = videoItem.longitude
        val fromLocation = try {
            Geocoder(context).getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
        val address =
            if (fromLocation == null || fromLocation.isEmpty()) null else fromLocation[0]
        if (address != null) {
            videoItem.extraText = address.getAddressLine(0)
            videoItem.extraLabel = address.adminArea
            videoItem.extraMeta = address.locality
            videoItem.extraNote = address.thoroughfare
            videoItem.extraOrigin = address.countryName
            videoItems.add(videoItem)
            updatedItems.add(videoItem)
        } else {
            videoItem.toString()
            "Geocoder failed "
        }
    }
    if (videoItems.isNotEmpty()) {
        // Videos are saved through replacePages, while images go through replaceTags.
        recordStore.replacePages(videoItems)
    }
    // The flag is saved even when no address was found, so later unforced calls return at once.
    val edit = AppPreferences.getInstance(mediaHelper.context).preferences.edit()
    edit.putBoolean("key_geo_process_success", true)
    edit.apply()
    // Images and videos reach the listener together in one list, and only when at least one
    // address was resolved.
    if (updatedItems.isNotEmpty()) {
        mediaHelper.listener.onItemsUpdated(updatedItems)
    }
}
