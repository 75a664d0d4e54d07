/*
 * Parcelable base for media items, holding an optional cover MediaItem on top of the date fields
 * from BaseMediaItem2. The Parcel layout writes an int presence flag before each date and before
 * the cover, and the Parcel constructor reads the same layout back. Subclasses write their own
 * fields after calling super.writeToParcel.
 */
package app.gallery.model

import android.os.Parcel
import android.os.Parcelable

abstract class BaseMediaItem : BaseMediaItem2, Parcelable, Cloneable {
    var cover: MediaItem? = null

    constructor()


    /**
     * A date is read only when its flag is positive; writeToParcel always writes 1, so both dates
     * are always present.
     */
    constructor(`in`: Parcel) : this() {
        val hasDateTaken: Int = `in`.readInt()
        if (hasDateTaken > 0) {
            dateTaken = `in`.readLong()
        }

        val hasDateAdded: Int = `in`.readInt()
        if (hasDateAdded > 0) {
            dateAdded = `in`.readLong()
        }
        dateModified = `in`.readLong()
        val hasCover: Int = `in`.readInt()
        if (hasCover > 0) {
            cover = `in`.readParcelable<MediaItem?>(MediaItem::class.java.classLoader)
        }
    }

    constructor(baseMediaItem: BaseMediaItem) : this() {
        dateTaken = baseMediaItem.dateTaken
        dateAdded = baseMediaItem.dateAdded
        dateModified = baseMediaItem.dateModified
        // The cover is shared by reference, so the copy and the source point at the same
        // MediaItem.
        cover = baseMediaItem.cover
    }


    final override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
        dest.writeLong(dateTaken)

        dest.writeInt(1)
        dest.writeLong(dateAdded)

        dest.writeLong(dateModified)
        dest.writeInt(if (null == cover) 0 else 1)
        if (null != cover) {
            dest.writeParcelable(cover, flags)
        }
    }
}
