/*
 * Models one MediaStore image: it builds ImageItem objects from cursor rows, resolves content,
 * file or FileProvider URIs for them, deletes them and parcels them. fromCursor binds column
 * indexes once into shared static fields, reads a row, fills gaps from the file on disk, derives a
 * millisecond date taken and swaps dimensions for rotated images. The URI methods check their
 * cases in the same order: useFileUri, then isExpiring, then the plain MediaStore id. orientation
 * is the only field added to MediaItem, and it takes part in equals, parceling and the cache
 * descriptor.
 */
package app.gallery.model

import androidx.room.Entity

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

@Suppress("UNCHECKED_CAST")
@Entity(tableName = "ImageItem")
open class ImageItem : MediaItem {

    companion object {
        @JvmField
        val CREATOR = ImageItemCreator()
        /**
         * Columns to query for images; under scoped storage DATE_EXPIRES is appended, otherwise
         * LATITUDE and LONGITUDE, so the array's contents depend on StorageDirs when the companion
         * is initialized. fromCursor picks those columns by SDK level and its isWallpaper flag
         * rather than by this check.
         */
        val PROJECTION = arrayListOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATA,
        ).apply {
            if (StorageDirs.isScopedStorage()) {
                add(MediaStore.Images.Media.DATE_EXPIRES)
            } else if (!StorageDirs.isScopedStorage()) {
                add(MediaStore.Images.Media.LATITUDE)
                add(MediaStore.Images.Media.LONGITUDE)
            }
        }.toTypedArray()
    }

    var orientation = 0

    constructor(imageItem: ImageItem) : super(imageItem) {
        orientation = imageItem.orientation
    }

    constructor(mediaId: Int) : super(mediaId)
    constructor(parcel: Parcel) : super(parcel) {
        orientation = parcel.readInt()
    }

    /**
     * Picks the URI by case: with useFileUri, a file URI of filePath; for an expiring item, the
     * content URI under scoped storage, otherwise a file URI of contentPath; in every other case
     * the content URI with mediaId appended, so id 42 gives EXTERNAL_CONTENT_URI/42. Returns null
     * when the needed path is null.
     */
    override fun getUri(): Uri? {
        return if (useFileUri) {
            Uri.fromFile(File(filePath ?: return null))
        } else if (isExpiring) {
            if (StorageDirs.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$mediaId"
                )
            } else {
                Uri.fromFile(File((if (isExpiring) contentPath else filePath) ?: return null))
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$mediaId"
            )
        }
    }

    /**
     * Same case order as getUri, but file paths go through FileProvider with the authority
     * packageName plus .fileprovider. When useFileUri is set, filePath must be non-null or the !!
     * throws; a null contentPath returns null.
     */
    override fun getProviderUri(context: Context): Uri? {
        return if (useFileUri) {
            FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider", (File(filePath!!))
            )
        } else if (isExpiring) {
            if (StorageDirs.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$mediaId"
                )
            } else {
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    (File(contentPath ?: return null))
                )
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$mediaId"
            )
        }
    }


    /**
     * copy and clone both go through the copy constructor, which copies orientation on top of
     * MediaItem's fields.
     */
    final override fun copy(): ImageItem = ImageItem(this)

    final override fun clone() = copy()

    /**
     * Adds orientation to MediaItem's comparison only when other is also an ImageItem; MediaItem's
     * final hashCode leaves orientation out, so equal items still hash alike.
     */
    final override fun equals(other: Any?): Boolean {
        var isEquals = super.equals(other)
        if (isEquals) {
            if (other is ImageItem) {
                isEquals = other.orientation == orientation
            }
        }
        return isEquals
    }

    /**
     * Removes the MediaStore row by _ID, then the file at path. Returns false when path is null or
     * an existing file cannot be deleted; a file already gone counts as success.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        try {
            resolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?",
                arrayOf(mediaId.toString())
            )
        } catch (e: Exception) {
            // a failed MediaStore removal still falls through to deleting the file itself
        }

        val path = path ?: return false
        val file = File(path)
        if (file.exists() && !file.delete()) {
            return false
        }
        return true
    }

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(this.orientation)
    }

    /**
     * Always the MediaStore content URI by id, regardless of useFileUri or isExpiring.
     */
    final override fun getMediaUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$mediaId"
        )
    }

    /**
     * The key changes whenever orientation, dateModified or mimeType changes.
     */
    final override fun toDescriptor(): SignedStringKey {
        return SignedStringKey(orientation, dateModified, mimeType)
    }

    class ImageItemCreator : Parcelable.Creator<ImageItem> {

        override fun createFromParcel(parcel: Parcel): ImageItem = ImageItem(parcel)

        override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)

        /**
         * Column indexes shared by every fromCursor call; -1 means not yet found, and once set an
         * index is reused for later cursors, so those cursors must lay out their columns the same
         * way.
         */
        companion object {
            var idIndex = -1
            var titleIndex = -1
            var displayNameIndex = -1
            var mimeTypeIndex = -1
            var dataIndex = -1
            var bucketIdIndex = -1
            var bucketNameIndex = -1
            var dataTakenIndex = -1
            var dataAddedIndex = -1
            var dateModifiedIndex = -1
            var sizeIndex = -1
            var widthIndex = -1
            var heightIndex = -1
            var orientationIndex = -1
            var latitudeIndex = -1
            var longitudeIndex = -1
            var dateExpiresIndex = -1
            // Reads the cursor's current row into a new ImageItem, returning null if reading
            // throws IllegalStateException, CursorIndexOutOfBoundsException or
            // NullPointerException.
            fun fromCursor(cursor: Cursor, isWallpaper: Boolean): ImageItem? {

                try {
                    bindColumnIndexes(cursor, isWallpaper)
                    val mediaId = cursor.getInt(idIndex)
                    val title = cursor.getString(titleIndex)
                    val displayName = cursor.getString(displayNameIndex)
                    val mimeType = cursor.getString(mimeTypeIndex)
                    val path = cursor.getString(dataIndex)
                    val bucketId = cursor.getInt(bucketIdIndex)
                    val bucketName = cursor.getString(bucketNameIndex)
                    var size = cursor.getLong(sizeIndex)
                    var dataTaken = cursor.getLong(dataTakenIndex)
                    var dataAdded = cursor.getLong(dataAddedIndex)
                    var dataModified = cursor.getLong(dateModifiedIndex)
                    var width = cursor.getInt(widthIndex)
                    var height = cursor.getInt(heightIndex)
                    val rotation = cursor.getInt(orientationIndex)

                    // A missing modification date falls back to file.lastModified(), converted to
                    // seconds. A missing size falls back to file.length().
                    if (path != null) {
                        val file = File(path)
                        if (dataModified == 0L) {
                            if (file.exists()) dataModified = file.lastModified() / 1000
                        }
                        if (size <= 0) {
                            size = file.length()
                        }
                    }

                    // derive a 13-digit (millisecond) date taken from the modification date
                    if (dataTaken <= 0.toLong()) {
                        // Pads a seconds value to 13 digits: dateModified 1234567890 has 10
                        // digits, difference 3, multiplier 1000, giving 1234567890000. A
                        // dateModified of 0 gives difference 12 and dateTaken 0; more than 13
                        // digits leaves dateTaken as read.
                        val difference = 13 - dataModified.toString().length
                        if (difference > 0) {
                            val multiplier = 10.0.pow(difference.toDouble()).toLong()
                            dataTaken = dataModified * multiplier
                        } else if (difference == 0) {
                            dataTaken = dataModified
                        }
                    }


                    // a 90 or 270 degree rotation swaps the stored dimensions
                    if (rotation / 90 % 2 == 1) {
                        val temp = width
                        width = height
                        height = temp
                    }

                    // The id constructor also sets sourceId to mediaId.
                    val item = ImageItem(mediaId)
                    item.title = title
                    item.displayName = displayName
                    item.mimeType = mimeType
                    item.bucketId = bucketId
                    item.bucketName = bucketName
                    item.dateTaken = dataTaken
                    item.dateAdded = dataAdded
                    item.dateModified = dataModified
                    item.width = width
                    item.height = height
                    item.orientation = rotation
                    item.size = size
                    item.path = path
                    // Uses the same SDK check as bindColumnIndexes, so these indexes were looked
                    // up before being read.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        item.latitude = (cursor.getDouble(latitudeIndex))
                        item.longitude = (cursor.getDouble(longitudeIndex))
                    }
                    // Wallpaper rows are marked expiring with DATE_EXPIRES in seconds. Converting
                    // to Long before multiplying keeps large values intact: 2000000000 seconds
                    // becomes 2000000000000 milliseconds, which would overflow an Int.
                    if (isWallpaper) {
                        item.isExpiring = true
                        item.expiresSeconds = cursor.getInt(dateExpiresIndex)
                        item.expiresMillis = 1000 * item.expiresSeconds.toLong()
                    }
                    return item
                } catch (ignore: IllegalStateException) {

                } catch (ignore: CursorIndexOutOfBoundsException) {

                } catch (ignore: NullPointerException) {

                }
                return null
            }

            // Looks up each index only while it is still -1, so a column missing from one cursor
            // is retried on the next call. Latitude and longitude are looked up only below Android
            // Q, and DATE_EXPIRES only for wallpaper reads.
            private fun bindColumnIndexes(cursor: Cursor, isWallpaper: Boolean) {

                if (idIndex == -1) {
                    idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                }
                if (titleIndex == -1) {
                    titleIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE)
                }
                if (displayNameIndex == -1) {
                    displayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                }
                if (mimeTypeIndex == -1) {
                    mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                }
                if (dataIndex == -1) {
                    dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                }
                if (bucketIdIndex == -1) {
                    bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                }
                if (bucketNameIndex == -1) {
                    bucketNameIndex =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                }
                if (dataTakenIndex == -1) {
                    dataTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                }
                if (dataAddedIndex == -1) {
                    dataAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                }
                if (dateModifiedIndex == -1) {
                    dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                }

                if (sizeIndex == -1) {
                    sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                }
                if (widthIndex == -1) {
                    widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
                }
                if (heightIndex == -1) {
                    heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
                }
                if (orientationIndex == -1) {
                    orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (latitudeIndex == -1) {
                        latitudeIndex = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)
                    }
                    if (longitudeIndex == -1) {
                        longitudeIndex = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)
                    }
                }
                if (isWallpaper) {
                    if (dateExpiresIndex == -1) {
                        dateExpiresIndex =
                            cursor.getColumnIndex(MediaStore.Images.Media.DATE_EXPIRES)
                    }
                }
            }
        }
    }
}
