/*
 * Describes one video row from the media store as a Room entity that can be parcelled, and builds
 * the Uris used to open, share and delete it. The shared CREATOR object turns cursor rows into
 * items: fromCursor first fills the cached column indices through resolveColumnIndices, then reads
 * each column, drops a few formats and fills in a missing size, modified time and taken time.
 * Those indices live in one companion object for the whole process, so every cursor passed in must
 * use the same column layout, such as one queried with PROJECTION. The parcel constructor and
 * writeToParcel must keep the same field order after the MediaItem part.
 */
package app.gallery.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.cache.key.SignedStringKey
import app.util3.StorageDirs
import java.io.File
import kotlin.math.pow

/**
 * Room keeps the two fields below in the columns "duration" and "resolution", so the Kotlin names
 * differ from what is stored.
 */
@Entity(tableName = "VideoItem")
open class VideoItem : MediaItem {
    /**
     * Holds the video duration read from the DURATION column in fromCursor; it is also parcelled,
     * copied and compared in equals.
     */
    @ColumnInfo(name = "duration")
    var stamp: Long = 0
    /**
     * Holds the RESOLUTION column's string as read from the cursor, and may be null.
     */
    @ColumnInfo(name = "resolution")
    var extraData:String? = null
    constructor(mediaId: Int) : super(mediaId)
    /**
     * Reads stamp and then extraData after the MediaItem fields, the same order writeToParcel
     * writes them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        stamp = parcel.readLong()
        extraData = parcel.readString()
    }

    /**
     * Also the Parcelable creator, so the column cache and fromCursor are shared by every
     * VideoItem in the process.
     */
    companion object CREATOR : Parcelable.Creator<VideoItem> {
        /**
         * Columns to query so that every index looked up by resolveColumnIndices exists, with
         * extra columns depending on storage mode and API level.
         */
        val PROJECTION: Array<String> = run {
            val list = arrayListOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA
            )
            // With scoped storage only DATE_EXPIRES is added; without it, latitude and longitude
            // are added only below Android Q, and above that neither is added.
            if (StorageDirs.isScopedStorage()) {
                list.add(MediaStore.MediaColumns.DATE_EXPIRES)
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    list.add(MediaStore.Video.VideoColumns.LATITUDE);
                    list.add(MediaStore.Video.VideoColumns.LONGITUDE);
                }
            }
            list.toTypedArray()
        }

        /**
         * Each index starts at -1 and is looked up only once, on the first cursor that gives a
         * real index, then reused for every later row and cursor.
         */
        var idColumn = -1
        var dataColumn = -1

        var titleColumn = -1

        var displayNameColumn = -1

        var mimeTypeColumn = -1

        var bucketIdColumn = -1

        //bucket display name
        var bucketNameColumn = -1

        //shot time
        var dateTakenColumn = -1
        var dateAddedColumn = -1
        var dateModifiedColumn = -1
        var sizeColumn = -1
        var widthColumn = -1
        var heightColumn = -1

        var resolutionColumn = -1
        var durationColumn = -1

        // Only resolved below Android Q
        var latitudeColumn = -1
        var longitudeColumn = -1

        var dateExpiresColumn = -1
        /**
         * Looks up only indices still at -1, so calling it for every row costs little after the
         * first; a column the cursor lacks stays -1 and is looked up again next time.
         */
        fun resolveColumnIndices(cursor: Cursor, areaCleaned: Boolean) {
            if (idColumn == -1) {
                idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            }
            if (titleColumn == -1) {
                titleColumn = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)
            }
            if (displayNameColumn == -1) {
                displayNameColumn =
                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            }
            if (mimeTypeColumn == -1) {
                mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
            }
            if (dataColumn == -1) {
                dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            }

            if (bucketIdColumn == -1) {
                bucketIdColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)
            }
            if (bucketNameColumn == -1) {
                bucketNameColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
            }
            if (dateTakenColumn == -1) {
                dateTakenColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN)
            }
            if (dateAddedColumn == -1) {
                dateAddedColumn =
                    cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            }
            if (dateModifiedColumn == -1) {
                dateModifiedColumn =
                    cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            }
            if (sizeColumn == -1) {
                sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            }
            if (widthColumn == -1) {
                widthColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)
            }
            if (heightColumn == -1) {
                heightColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)
            }
            if (resolutionColumn == -1) {
                resolutionColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION)
            }
            if (durationColumn == -1) {
                durationColumn =
                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
            }
            // Matches PROJECTION and fromCursor, which use the location columns only below Q.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (latitudeColumn == -1) {
                    latitudeColumn =
                        cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE)
                }
                if (longitudeColumn == -1) {
                    longitudeColumn =
                        cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE)
                }
            }
            // areaCleaned decides on its own whether DATE_EXPIRES is looked up, so a caller that
            // passes true must have queried that column.
            if (areaCleaned) {
                if (dateExpiresColumn == -1) {
                    dateExpiresColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES)
                }
            }
        }

        /**
         * Returns null for rows with MIME type video/mp2p, for names ending in ".mpg", and when
         * the cursor throws either of the two caught exceptions; otherwise returns a new item.
         */
        fun fromCursor(cursor: Cursor, areaCleaned: Boolean): VideoItem? {
            // Any IllegalStateException or CursorIndexOutOfBoundsException thrown while reading is
            // caught and turned into a null result for this row, so the caller only sees a skipped
            // item.
            return try {
                resolveColumnIndices(cursor, areaCleaned)
                val mimeType = cursor.getString(mimeTypeColumn)
                val displayName = cursor.getString(displayNameColumn)
                if ("video/mp2p" == mimeType) {
                    return null
                }
                // Extension after the last dot, ignored when a path separator follows it
                val ext = if (displayName == null) {
                    null
                } else {
                    var dotIndex = displayName.lastIndexOf('.')
                    // For "dir.v/clip" the separator comes after the dot, so the extension is
                    // empty rather than "v/clip".
                    if (displayName.lastIndexOf(File.separatorChar) > dotIndex) {
                        dotIndex = -1
                    }
                    if (dotIndex == -1) "" else displayName.substring(dotIndex + 1)
                }
                // For "movie.mpg" the extension is "mpg" and the row is skipped; the match is
                // case-sensitive, so "movie.MPG" is kept.
                if ("mpg" == ext) {
                    return null
                }
                val id = cursor.getInt(idColumn)
                val path = cursor.getString(dataColumn)
                val title = cursor.getString(titleColumn)
                val bucketId = cursor.getInt(bucketIdColumn)
                val bucketDisplayName = cursor.getString(bucketNameColumn)
                var dateTaken = cursor.getLong(dateTakenColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                var dateModified = cursor.getLong(dateModifiedColumn)
                var size = cursor.getLong(sizeColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val resolution = cursor.getString(resolutionColumn)
                val duration = cursor.getLong(durationColumn)
                var latitude = 0.0
                var longitude = 0.0
                // Uses the file on disk only when the store has no value: a modified time of 0
                // becomes the file's time in seconds, and a size of 0 or less becomes the file
                // length.
                if (path != null) {
                    val file = File(path)
                    if (dateModified == 0L && file.exists()) {
                        dateModified = file.lastModified() / 1000
                    }
                    if (size <= 0) {
                        size = file.length()
                    }
                }
                // Builds a 13-digit taken time from the modified time when none is stored, by
                // scaling it up with powers of ten.
                if (dateTaken <= 0) {
                    // For example, a modified time of 1700000000 has 10 digits, so diff is 3 and
                    // dateTaken becomes 1700000000000; a value of 0 stays 0, and a value with more
                    // than 13 digits leaves dateTaken unchanged.
                    val diff = 13 - dateModified.toString().length
                    if (diff > 0) {
                        dateTaken = dateModified * (10.0.pow(diff.toDouble())).toLong()
                    } else if (diff == 0) {
                        dateTaken = dateModified
                    }
                }
                val item = VideoItem(id)
                item.title = title
                item.displayName = displayName
                item.mimeType = mimeType
                item.bucketId = bucketId
                item.bucketName = bucketDisplayName
                item.dateTaken = dateTaken
                item.dateAdded = dateAdded
                item.dateModified = dateModified
                item.width = width
                item.height = height
                item.extraData = resolution
                // The location columns are read only below Q, matching where they were added to
                // PROJECTION and resolved; from Q on, latitude and longitude are left unset.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    latitude = cursor.getDouble(latitudeColumn);
                    longitude = cursor.getDouble(longitudeColumn);
                    item.latitude = latitude
                    item.longitude = longitude
                }
                item.stamp = duration
                item.size = size
                item.path = path
                // Marks the item as expiring and stores the expiry both as read from DATE_EXPIRES
                // and times 1000, e.g. 1700000000 becomes 1700000000000.
                if (areaCleaned) {
                    item.isExpiring = true
                    item.expiresSeconds = cursor.getInt(dateExpiresColumn)
                    item.expiresMillis = item.expiresSeconds * 1000L
                }
                item
            } catch (e: IllegalStateException) {
                "IllegalStateException ".also { it + e.message }
                null
            } catch (e: CursorIndexOutOfBoundsException) {
                "CursorIndexOutOfBoundsException  ".also { it + e.message }
                null
            }
        }

        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Room ignores this field; it only holds the last key built by toDescriptor.
     */
    @Ignore
    private var thumbnailRequest: SignedStringKey? = null
    /**
     * Copies the MediaItem part first, then the two video fields; copy and clone both go through
     * here.
     */
    constructor(another: VideoItem) : super(another) {
        stamp = another.stamp
        extraData = another.extraData
    }

    /**
     * Builds a new key from 0, the item's dateModified and its mimeType on every call, stores it
     * in thumbnailRequest and returns it.
     */
    override fun toDescriptor(): SignedStringKey {
        if (thumbnailRequest != null) {
            thumbnailRequest = null
        }
        val type = mimeType
        val stamp = dateModified
        thumbnailRequest = SignedStringKey(0, stamp, type)
        return thumbnailRequest!!
    }

    /**
     * The content Uri is the external video collection with mediaId appended as the last path
     * segment.
     */
    override fun getMediaUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            mediaId.toString()
        )
    }

    /**
     * Picks the Uri in this order: a file Uri from filePath when useFileUri is set; a file Uri
     * from contentPath for an expiring item without scoped storage; otherwise the content Uri by
     * mediaId. It returns null when the needed path is null.
     */
    public override fun getUri(): Uri? {
        return if (useFileUri) {
            val path = filePath ?: return null
            Uri.fromFile(File(path))
        } else {
            if (isExpiring) {
                if (StorageDirs.isScopedStorage()) {
                    Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaId.toString()
                    )
                } else {
                    val path = contentPath ?: return null
                    Uri.fromFile(File(path))
                }
            } else {
                Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            }
        }
    }

    /**
     * Takes the same branches as getUri, but the file cases go through FileProvider so the Uri can
     * be granted to other apps.
     */
    override fun getProviderUri(context: Context): Uri? {
        return if (useFileUri) {
            val path = filePath ?: return null
            // The authority is the package name plus ".fileprovider"; FileProvider throws if no
            // provider with that authority is declared or the file is outside its configured
            // paths.
            FileProvider.getUriForFile(context, context.packageName+".fileprovider", File(path))
        } else {
            if (isExpiring) {
                if(StorageDirs.isScopedStorage()){
                    Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaId.toString()
                    )
                }else {
                    val path = contentPath ?: return null
                    FileProvider.getUriForFile(context, context.packageName+".fileprovider", File(path))
                }
            } else {
                Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            }
        }
    }

    public override fun copy(): MediaItem = VideoItem(this)
    public override fun clone(): Any = VideoItem(this)

    /**
     * Two VideoItems with different stamp values are unequal whatever the base class says; any
     * other case falls through to MediaItem.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is VideoItem) {
            if (other.stamp != stamp) {
                return false
            }
        }
        return super.equals(other)
    }

    /**
     * Must write the same fields in the same order that the Parcel constructor reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(stamp)
        dest.writeString(extraData)
    }

    override fun describeContents(): Int = 0
    /**
     * Deletes the row from the video collection by _ID, then deletes the file at path if it still
     * exists.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        var result: Int
        // An exception from the resolver becomes -1; the number of rows deleted is not used in the
        // return value.
        result = try {
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val where = MediaStore.Images.Media._ID + "=?"
            val arg = mediaId.toString()
            resolver.delete(uri, where, arrayOf(arg))
        } catch (e: Exception) {
            e.message
            -1
        }
        if (result == -1) {
            "RemoteException 2 delete : ".also { it + path }
        }
        // Returns false only when the file exists and File.delete fails; a missing file, or a
        // failed delete in the store, still returns true.
        val file = File(path)
        if (file.exists()) {
            if (!file.delete()) {
                "File.delete failed : ".also { it + path }
                return false
            }
        }
        return true
    }
}
