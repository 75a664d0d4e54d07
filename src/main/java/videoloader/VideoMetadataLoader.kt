/*
 * Fills in video metadata with MediaMetadataRetriever and writes the results to the items and the
 * store. For each VideoItem it sets the duration, fills missing coordinates from the embedded
 * location string, and sets width, height and a "W x H" label based on rotation. Items that gain
 * coordinates or rotation data are kept, their stored records are updated, and both lists are
 * written to the repository after the loop. Items with non-zero coordinates are also reported to
 * the data source. An exception skips that item without stopping the loop.
 */
package videoloader

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import app.data.dao.RecordStore
import app.gallery.data2.DataSourceBase
import app.gallery.data2.DataSourceListener
import app.gallery.model.LabeledFileCover
import app.gallery.model.VideoItem

class VideoMetadataLoader(
    val repository: RecordStore,
    val dataSource: DataSourceListener
) : DataSourceBase<VideoItem>() {
    fun loadMetadata(data: List<VideoItem>): List<VideoItem> {
        val validPages = mutableListOf<VideoItem>()
        val validTags = mutableListOf<LabeledFileCover>()

        val iteratorData = data.iterator()
        val geoItems = ArrayList<app.gallery.model.MediaItem>()

        while (iteratorData.hasNext()) {
            try {
                var hasMetadata = false

                val videoItem = iteratorData.next()
                val retriever = MediaMetadataRetriever()
                // A path that cannot be opened throws here, and the catch skips the item.
                retriever.setDataSource(videoItem.path)

                val rotation = retriever.extractMetadata(24)
                val widthOrHeight = retriever.extractMetadata(18)
                val heightOrWidth = retriever.extractMetadata(19)
                val duration = retriever.extractMetadata(9)

                // Long.decode throws on a non-numeric value, which skips the whole item.
                duration?.let {
                    videoItem.stamp = java.lang.Long.decode(duration)
                }

                // Location is read only when one of the coordinates is 0.0, so an item that
                // already has both keeps them.
                val location = if (videoItem.longitude != 0.0 && videoItem.latitude != 0.0) {
                    null
                } else {
                    retriever.extractMetadata(23)
                }

                // Example: "+37.4219-122.0840/" gives latitude "+37.4219" and longitude
                // "-122.0840", and so does "+37.4219-122.0840+010.5/" (with an altitude). Without a
                // second sign, both strings stay null and the old coordinates are kept.
                if (location != null && !TextUtils.isEmpty(location)) {
                    var latitudeString: String? = null
                    var longitudeString: String? = null
                    // The longitude starts at the first sign after the leading one and ends at
                    // the altitude's sign, if any, or before the last character.
                    val chars = location.toCharArray()
                    for (charIndex in chars.indices) {
                        val ch = chars[charIndex]
                        if ((ch == '+' || ch == '-') && charIndex > 0) {
                            latitudeString = location.substring(0, charIndex)
                            val altitudeIndex = location.indexOfAny(charArrayOf('+', '-'), charIndex + 1)
                            longitudeString = location.substring(charIndex, if (altitudeIndex > 0) altitudeIndex else chars.size - 1)
                            break
                        }
                    }

                    if (latitudeString != null) {
                        // parseDouble throws on a malformed part, so the item is skipped through
                        // the catch.
                        videoItem.latitude = java.lang.Double.parseDouble(latitudeString)
                    }
                    if (longitudeString != null) {
                        videoItem.longitude = java.lang.Double.parseDouble(longitudeString)
                    }
                    // A coordinate of exactly 0.0 counts as missing, so such items are not
                    // reported as geo items.
                    if (videoItem.latitude != 0.0 && videoItem.longitude != 0.0) {
                        geoItems.add(videoItem)
                    }

                    hasMetadata = videoItem.latitude != 0.0 && videoItem.longitude != 0.0
                }

                // Every value needed below was already extracted as a string before the release.
                retriever.release()
                if (rotation != null) {
                    // Rotation "90" gives 90/90 = 1 and 1 % 2 = 1, so width and height are
                    // swapped. "180" gives 0, so they are not swapped, and "270" gives 1, so they
                    // are swapped. A non-numeric value throws.
                    if (java.lang.Integer.parseInt(rotation) / 90 % 2 == 1) {
                        if (widthOrHeight != null) {
                            videoItem.height = widthOrHeight.toInt()
                        }
                        if (heightOrWidth != null) {
                            videoItem.width = heightOrWidth.toInt()
                        }
                    } else {
                        if (widthOrHeight != null) {
                            videoItem.width = widthOrHeight.toInt()
                        }
                        if (heightOrWidth != null) {
                            videoItem.height = heightOrWidth.toInt()
                        }
                    }
                    // For example, width 1080 and height 1920 give "1080 x 1920". A dimension
                    // whose string was null keeps its previous value in the label.
                    val dims = "${videoItem.width} x ${videoItem.height}"
                    videoItem.extraData = dims
                    // A rotation value alone marks the item as having metadata, even if both
                    // dimension strings were null.
                    hasMetadata = true
                }

                if (hasMetadata) {
                    validPages.add(videoItem)
                    // If no record exists, the item is still saved as a page but gets no tag.
                    val labeledFile = repository.getProjectAt(videoItem.mediaId)
                    if (labeledFile != null) {
                        labeledFile.width = videoItem.width
                        labeledFile.height = videoItem.height
                        labeledFile.extraData = videoItem.extraData
                        labeledFile.stamp = videoItem.stamp
                        validTags.add(labeledFile)
                    }
                }
            } catch (e: Exception) {
                // A failed item is neither saved nor reported, but fields set on it before the
                // failure, such as stamp, stay changed.
                continue
            }
        }

        // The store is written once, after the loop, even when both lists are empty.
        repository.replacePages(validPages)
        repository.insertTags(validTags)

        if (!geoItems.isEmpty()) {
            dataSource.onItemsAdded(geoItems)
        }
        // Only items that gained metadata are returned.
        return validPages
    }
}
