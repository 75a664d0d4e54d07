/*
 * Parcelable album model that groups media by bucket and carries image and video counts. It is
 * built from a cover MediaItem, copied from another Album, or read back from a Parcel. type holds
 * either a bucket id from the cover or a special code, which getAlbumName turns into a localized
 * title. Equality and hashing use only type and the total count, and the Parcel constructor must
 * read fields in the order writeToParcel writes them.
 */
package app.gallery.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.util3.StorageDirs
import belbenor.cutout.backgroundchanger.R
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class Album : BaseMediaItem {
    var type: Int = 0
    var name: String? = null

    // 专辑所在目录
    var directoryPath: String? = null
    /**
     * Null only after the no-arg constructor; the copy constructor, writeToParcel and
     * getTotalCount dereference both counts with !!.
     */
    var imageCount: AtomicInteger? = null
    var videoCount: AtomicInteger? = null
    var selected: Boolean = false

    constructor(cover: MediaItem) : super() {
        this.cover = cover
        // The album type starts as the cover's bucket id, so ordinary albums are told apart by
        // bucket.
        type = cover.bucketId
        name = cover.bucketName
        // The directory is the parent of the cover file, e.g.
        // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera; a null path
        // leaves it null.
        directoryPath = if (cover.path != null) File(cover.path!!).parent else null
        imageCount = AtomicInteger(0)
        videoCount = AtomicInteger(0)
    }

    constructor() : super()

    constructor(album: Album) : super(album) {
        type = album.type
        name = album.name
        directoryPath = album.directoryPath
        // New AtomicIntegers hold the current values, so later counting on the copy does not
        // change the source; selection is reset on every copy.
        imageCount = AtomicInteger(album.imageCount!!.toInt())
        videoCount = AtomicInteger(album.videoCount!!.toInt())
        selected = false
    }

    /**
     * Reads the base fields first, then type, name, directory and both counts, in the same order
     * writeToParcel writes them.
     */
    constructor(`in`: Parcel) : super(`in`) {
        type = `in`.readInt()
        name = `in`.readString()
        directoryPath = `in`.readString()
        imageCount = AtomicInteger(`in`.readInt())
        videoCount = AtomicInteger(`in`.readInt())
        selected = `in`.readInt() == 1
    }

    public override fun clone(): Any {
        return Album(this)
    }

    override fun equals(obj: Any?): Boolean {
        if (obj !is Album) {
            return false
        }
        val album = obj
        // A type 5 album is never equal to any album, not even itself; otherwise albums match on
        // type and total count alone, so 3 images plus 2 videos equals 5 images plus 0 videos.
        return if (album.type == 5) {
            false
        } else type == album.type && album.getTotalCount() == getTotalCount()
    }

    override fun hashCode(): Int {
        var result = type
        // Consistent with equals: type 7 with 3 images and 2 videos hashes to 31*7+5 = 222,
        // whatever the split.
        result = 31 * result + (imageCount?.get() ?: 0) + (videoCount?.get() ?: 0)
        return result
    }

    override fun compareTo(other: BaseMediaItem2): Int {
        var compare = super.compareTo(other)
        if (compare == 0) {
            // When the base comparison ties, albums order by type, and an album orders after any
            // non-album item.
            compare = if (other is Album) {
                type - other.type
            } else {
                1
            }
        }
        return compare
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(type)
        out.writeString(name)
        out.writeString(directoryPath)
        out.writeInt(imageCount!!.toInt())
        out.writeInt(videoCount!!.toInt())
        out.writeByte((if (selected) 1 else 0).toByte())
    }

    fun getAlbumName(context: Context): String? {
        var albumName = name
        // The order of checks matters: types 1, 2, 4 and 5 win first, then the screenshot and
        // camera directories outrank types 3, 6, 8 and 18, so a type 3 album in the camera
        // directory is titled as camera.
        albumName = if (type == 1) {
            context.resources.getString(R.string.cgallery_album_top_all_images)
        } else if (type == 2) {
            context.resources.getString(R.string.cgallery_album_top_video)
        } else if (type == 4) {
            context.resources.getString(R.string.cgallery_action_recyclebin)
        } else if (type == 5) {
            context.resources.getString(R.string.cgallery_album_more_album)
        } else if (directoryPath == StorageDirs.screenshotsPath) {
            context.resources.getString(R.string.cgallery_album_top_screenshot)
        } else if (directoryPath == StorageDirs.cameraPath) {
            context.resources.getString(R.string.cgallery_album_top_camera)
        } else if (type == 3) {
            context.resources.getString(R.string.cgallery_action_favorites)
        } else if (type == 6) {
            context.resources.getString(R.string.fenvaro_recent)
        } else if (type == 8) {
            context.resources.getString(R.string.cloud_share_private)
        } else if (TextUtils.equals(directoryPath, "/storage/emulated/0")) {
            context.resources.getString(R.string.cgallery_sdcard)
        } else if (type == 18) {
            // A type 18 album whose stored name is the literal text "null" gets the clean label
            // instead.
            if (TextUtils.equals("null", albumName)) {
                context.resources.getString(R.string.cgallery_clean)
            } else {
                albumName
            }
        } else {
            albumName
        }
        return albumName
    }

    fun getTotalCount(): Int {
        // Throws if either count was never set.
        return imageCount!!.get() + videoCount!!.get()
    }

    class Creator : Parcelable.Creator<Album?> {
        override fun createFromParcel(`in`: Parcel): Album? {
            return Album(`in`)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The static CREATOR field is required by Parcelable to rebuild an Album from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Album?>? = Creator()
    }
}
