/*
 * Looks up an address for the location of each synced image and video, writes the address parts
 * onto the item itself, saves the changed images and videos in their own tables, and passes the
 * changed items to the data-source listener. notifyChanged only forwards to updateVideoAddresses,
 * which handles images as well as videos.
 */
package app.media.notify

import android.content.ContentResolver
import android.content.Context
import android.location.Geocoder
import app.data.dao.RecordStore
import app.gallery.data2.DataSourceListener
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem

/**
 * After a sync, looks up the place names of new items that carry a location, stores them and
 * tells the data source which items changed.
 */
class MediaNotifier(
    val context: Context,
    val recordStore: RecordStore,
    val contentResolver: ContentResolver,
    val listener: DataSourceListener
) {
    fun notifyChanged(images: List<ImageItem>, videos: List<VideoItem>) = updateVideoAddresses(images, videos)

    fun updateVideoAddresses(images: List<ImageItem>, videos: List<VideoItem>) {
        // decode fills the address fields in place, so the filtered lists hold the same objects
        // with their new fields.
        val updatedImages = images.filter { decode(it) }
        val updatedVideos = videos.filter { decode(it) }
        if (updatedImages.isNotEmpty()) recordStore.replaceTags(updatedImages)
        if (updatedVideos.isNotEmpty()) recordStore.replacePages(updatedVideos)
        val updated = ArrayList<MediaItem>(updatedImages + updatedVideos)
        // The listener gets images first, then videos, and is not called when nothing changed.
        if (updated.isNotEmpty()) listener.onItemsUpdated(updated)
    }

    private fun decode(item: MediaItem): Boolean {
        // An item at exactly 0,0 counts as having no location, and a set extraText marks one
        // already looked up; latitude 0 with longitude 10 still goes on.
        if (item.latitude == 0.0 && item.longitude == 0.0 || item.extraText != null) return false
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(context).getFromLocation(item.latitude, item.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            // A failed lookup, or one with no match, leaves the item unchanged and out of the
            // update.
            null
        } ?: return false
        item.extraText = address.getAddressLine(0)
        item.extraLabel = address.adminArea
        item.extraMeta = address.locality
        item.extraNote = address.thoroughfare
        item.extraOrigin = address.countryName
        return true
    }
}
