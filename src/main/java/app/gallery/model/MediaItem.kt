/*
 * Abstract base for media entries stored in Room and passed through Parcels, holding ids, file
 * metadata, coordinates, flags, alternate paths and several extra string fields. It fixes one
 * Parcel field order shared by writeToParcel and the Parcel constructor, plus a field-by-field
 * copy constructor that subclasses build on for copy and clone. Equality and hashing use ids,
 * timestamps, flags and extraKey; ordering comes from the base date with mediaId as tie-breaker,
 * and ItemComparator reverses that order. Subclasses supply the URIs, copying and cache
 * descriptor.
 */
package app.gallery.model

import androidx.room.ColumnInfo
import androidx.room.Ignore
import androidx.room.PrimaryKey

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.cache.key.SignedStringKey
import java.util.Comparator
import java.util.Objects

@Suppress("UNCHECKED_CAST")
abstract class MediaItem : BaseMediaItem2, Cloneable, Deletable, Parcelable {

    companion object {
        @JvmField
        val ITEM_COMPARATOR = ItemComparator()
    }

    /**
     * Room generates the key when an entity is inserted with 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var mediaId = 0

    /**
     * Not stored by Room but carried through Parcels, and set equal to mediaId by the id and copy
     * constructors.
     */
    @Ignore
    var sourceId = 0

    var title: String? = null

    @ColumnInfo(name = "_display_name")
    var displayName: String? = null

    @ColumnInfo(name = "mime_type")
    @JvmField
    var mimeType: String? = null

    @JvmField
    var width = 0

    @JvmField
    var height = 0

    @ColumnInfo(name = "_size")
    @JvmField
    var size = 0L

    @ColumnInfo(name = "_data")
    @JvmField
    var path: String? = null

    @ColumnInfo(name = "bucket_id")
    var bucketId = 0

    @ColumnInfo(name = "bucket_display_name")
    var bucketName: String? = null

    var latitude = 0.0

    var longitude = 0.0

    @ColumnInfo(name = "favorite")
    var isChecked = false

    @ColumnInfo(name = "private")
    var useFileUri = false

    @ColumnInfo(name = "privatePath")
    var filePath: String? = null

    @ColumnInfo(name = "recycled")
    var isExpiring = false

    /**
     * -1 until set; ImageItem.fromCursor fills it from expiresSeconds times 1000 for wallpaper
     * rows.
     */
    @ColumnInfo(name = "recycledDate")
    @JvmField
    var expiresMillis = -1L

    @ColumnInfo(name = "recycleBinPath")
    var contentPath: String? = null

    @ColumnInfo(name = "address")
    var extraText: String? = null

    @ColumnInfo(name = "admin")
    var extraLabel: String? = null

    @ColumnInfo(name = "locality")
    var extraMeta: String? = null

    @ColumnInfo(name = "thoroughfare")
    var extraNote: String? = null

    @ColumnInfo(name = "countryName")
    var extraOrigin: String? = null

    @ColumnInfo(name = "clickTimes")
    var extraValue = 0

    /**
     * Not stored by Room, so after a database load only expiresMillis holds the expiry.
     */
    @Ignore
    var expiresSeconds = -1

    @ColumnInfo(name = "label")
    @JvmField
    var extraKey: String? = null

    constructor() : super()

    constructor(mediaId: Int) {
        this.mediaId = mediaId
        sourceId = mediaId
    }

    /**
     * Copies every field, but sourceId is taken from the source's mediaId rather than its
     * sourceId. The base class's cached Date is private and not copied, so it is rebuilt on first
     * use.
     */
    constructor(item: MediaItem) {
        mediaId = item.mediaId
        sourceId = item.mediaId
        title = item.title
        displayName = item.displayName
        mimeType = item.mimeType
        dateTaken = item.dateTaken
        dateAdded = item.dateAdded
        dateModified = item.dateModified
        volumeName = item.volumeName
        parentPath = item.parentPath
        fileName = item.fileName
        displayPath = item.displayPath
        width = item.width
        height = item.height
        size = item.size
        path = item.path
        bucketId = item.bucketId
        bucketName = item.bucketName
        latitude = item.latitude
        longitude = item.longitude
        isChecked = item.isChecked
        useFileUri = item.useFileUri
        filePath = item.filePath
        isExpiring = item.isExpiring
        expiresMillis = item.expiresMillis
        contentPath = item.contentPath
        extraText = item.extraText
        extraLabel = item.extraLabel
        extraMeta = item.extraMeta
        extraNote = item.extraNote
        extraOrigin = item.extraOrigin
        extraValue = item.extraValue
        expiresSeconds = item.expiresSeconds
        extraKey = item.extraKey
    }

    /**
     * Reads fields in exactly writeToParcel's order, with booleans as bytes where nonzero means
     * true; a subclass reads its own fields after this, as ImageItem does with orientation.
     */
    constructor(parcel: Parcel) {
        dateTaken = parcel.readLong()
        dateAdded = parcel.readLong()
        dateModified = parcel.readLong()
        volumeName = parcel.readString()
        parentPath = parcel.readString()
        fileName = parcel.readString()
        displayPath = parcel.readString()
        mediaId = parcel.readInt()
        sourceId = parcel.readInt()
        title = parcel.readString()
        displayName = parcel.readString()
        mimeType = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        size = parcel.readLong()
        path = parcel.readString()
        bucketId = parcel.readInt()
        bucketName = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        isChecked = parcel.readByte().toInt() != 0
        useFileUri = parcel.readByte().toInt() != 0
        filePath = parcel.readString()
        isExpiring = parcel.readByte().toInt() != 0
        expiresMillis = parcel.readLong()
        contentPath = parcel.readString()
        extraText = parcel.readString()
        extraLabel = parcel.readString()
        extraMeta = parcel.readString()
        extraNote = parcel.readString()
        extraOrigin = parcel.readString()
        extraValue = parcel.readInt()
        expiresSeconds = parcel.readInt()
        extraKey = parcel.readString()
    }

    /**
     * Subclasses resolve these URIs; getUri and getProviderUri are declared nullable for a missing
     * path.
     */
    abstract fun getUri(): Uri?

    abstract fun getProviderUri(context: Context): Uri?

    abstract fun copy(): MediaItem

    abstract fun getMediaUri(): Uri

    abstract fun toDescriptor(): SignedStringKey

    /**
     * Compares ids, timestamps, flags and extraKey without calling the base equals, so distinct
     * instances can be equal here. path is checked only when other's path is non-null: a null path
     * on other matches any path.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MediaItem) return false
        if (other.mediaId != mediaId) return false
        val path = other.path
        if (path != null) if (path != this@MediaItem.path) return false
        return other.dateModified == dateModified && other.dateTaken == dateTaken && other.dateAdded == dateAdded && other.isChecked == isChecked && other.useFileUri == useFileUri && other.extraKey == extraKey && other.isExpiring == isExpiring
    }

    /**
     * Built from the fields that equals always compares; path is left out since equals may skip it.
     */
    final override fun hashCode(): Int {
        return Objects.hash(mediaId, dateModified, dateTaken, dateAdded, isChecked, useFileUri, extraKey, isExpiring)
    }

    /**
     * Date order first, then the mediaId difference: equal dates with ids 5 and 9 give -4. A
     * non-MediaItem with the same date makes this item rank after it.
     */
    final override fun compareTo(other: BaseMediaItem2): Int {
        var result = super.compareTo(other)
        if (result == 0) {
            result = if (other is MediaItem) {
                mediaId - other.mediaId
            } else {
                1
            }
        }
        return result
    }

    /**
     * The field order here is the format the Parcel constructor reads; a new field has to go at
     * the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dateTaken)
        dest.writeLong(dateAdded)
        dest.writeLong(dateModified)
        dest.writeString(volumeName)
        dest.writeString(parentPath)
        dest.writeString(fileName)
        dest.writeString(displayPath)
        dest.writeInt(mediaId)
        dest.writeInt(sourceId)
        dest.writeString(title)
        dest.writeString(displayName)
        dest.writeString(mimeType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(size)
        dest.writeString(path)
        dest.writeInt(bucketId)
        dest.writeString(bucketName)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeByte((if (isChecked) 1 else 0).toByte())
        dest.writeByte((if (useFileUri) 1 else 0).toByte())
        dest.writeString(filePath)
        dest.writeByte((if (isExpiring) 1 else 0).toByte())
        dest.writeLong(expiresMillis)
        dest.writeString(contentPath)
        dest.writeString(extraText)
        dest.writeString(extraLabel)
        dest.writeString(extraMeta)
        dest.writeString(extraNote)
        dest.writeString(extraOrigin)
        dest.writeInt(extraValue)
        dest.writeInt(expiresSeconds)
        dest.writeString(extraKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sorts in reverse of compareTo, so later dates come first; a null on either side returns -1.
     */
    class ItemComparator : Comparator<MediaItem?> {
        override fun compare(first: MediaItem?, second: MediaItem?): Int {
            if (second == null || first == null) return -1
            return second.compareTo(first)
        }
    }
}
