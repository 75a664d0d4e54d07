/*
 * Groups image and video items by bucket id into Album summaries and answers per-bucket queries.
 * The constructor copies both input lists and builds a combined list sorted by
 * MediaItem.ITEM_COMPARATOR. addToBucket fills bucketsById, which persists across calls, so each
 * bucket id yields one Album however many lists are passed in. queryBucket filters the stored
 * lists by bucket id.
 */
package app.media.bucket

import android.content.ContentResolver
import android.content.Context
import android.util.SparseArray
import app.data.dao.RecordStore
import app.gallery.model.Album
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.media.clean.MediaCleanProcessor
import java.util.Collections

class MediaGrouper(
    context: Context,
    imageItems: List<ImageItem>,
    videoItems: List<VideoItem>,
    mAppMediaDao: RecordStore,
    mContentResolver: ContentResolver,
    mCleanProcessor: MediaCleanProcessor
) {
    val mediaDao: RecordStore
    val allItems: ArrayList<MediaItem>
    val imageItems: ArrayList<ImageItem>
    val videoItems: ArrayList<VideoItem>
    val bucketsById: SparseArray<Album?>

    init {
        mediaDao = mAppMediaDao
        this.allItems = ArrayList<MediaItem>()
        this.imageItems = ArrayList<ImageItem>()
        this.videoItems = ArrayList<VideoItem>()
        this.imageItems.addAll(imageItems)
        this.videoItems.addAll(videoItems)
        allItems.addAll(imageItems)
        allItems.addAll(videoItems)
        Collections.sort(this.allItems, MediaItem.ITEM_COMPARATOR)
        bucketsById = SparseArray<Album?>()
        HashMap<Any?, Any?>(16)
        ArrayList<Any?>()
    }

    /**
     * The first item of a bucket creates the Album and supplies its dates. Every item then raises
     * the image or video count, and an item of neither type only makes sure the bucket exists.
     */
    fun addToBucket(item: MediaItem, buckets: ArrayList<Album>) {
        val bucketId = item.bucketId
        var bucket = bucketsById[bucketId]
        if (bucket == null) {
            bucket = Album(item)
            bucket.dateAdded = item.dateAdded
            bucket.dateTaken = item.dateTaken
            bucket.dateModified = item.dateModified
            buckets.add(bucket)
            bucketsById.put(bucketId, bucket)
        }
        if (item is ImageItem) {
            bucket.imageCount!!.incrementAndGet()
        } else if (item is VideoItem) {
            bucket.videoCount!!.incrementAndGet()
        }
    }

    /**
     * Type 0 searches the sorted combined list, type 1 the images and type 2 the videos, both in
     * their input order. Any other type returns an empty list.
     */
    fun queryBucket(bucketId: Int, type: Int): ArrayList<MediaItem> {
        val list = ArrayList<MediaItem>()
        when (type) {
            0 -> for (item in allItems) {
                if (item.bucketId == bucketId) {
                    list.add(item)
                }
            }

            1 -> for (item in imageItems) {
                if (item.bucketId == bucketId) {
                    list.add(item)
                }
            }

            2 -> for (item in videoItems) {
                if (item.bucketId == bucketId) {
                    list.add(item)
                }
            }
        }
        return list
    }
}
