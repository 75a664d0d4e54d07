/*
 * Extends BaseMediaItem with a layout type, a position and enabled and visible flags, and carries
 * all four through the copy constructor, clone and Parcel writing and reading.
 */
package app.gallery.model

import android.os.Parcel
import android.os.Parcelable

@Suppress("UNCHECKED_CAST")
class ExtraItem : BaseMediaItem {

    companion object {
        @JvmField
        val CREATOR = ExtraItemCreator()
    }

    var layoutType = 2

    var position = 0

    var isEnabled = false

    var isVisible = false

    constructor() {}

    constructor(extraItem: ExtraItem) : super(extraItem) {
        layoutType = extraItem.layoutType
        position = extraItem.position
        isEnabled = extraItem.isEnabled
        isVisible = extraItem.isVisible
    }

    /**
     * Reads must follow writeToParcel's order: base fields first, then the four ints, with the
     * flags stored as 1 or 0.
     */
    constructor(parcel: Parcel) : super(parcel) {
        layoutType = parcel.readInt()
        position = parcel.readInt()
        isEnabled = parcel.readInt() == 1
        isVisible = parcel.readInt() == 1
    }

    final override fun clone(): ExtraItem {
        return ExtraItem(this)
    }

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(layoutType)
        dest.writeInt(position)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(if (isVisible) 1 else 0)
    }

    class ExtraItemCreator : Parcelable.Creator<ExtraItem> {

        override fun createFromParcel(parcel: Parcel): ExtraItem = ExtraItem(parcel)

        override fun newArray(size: Int): Array<ExtraItem?> = arrayOfNulls(size)
    }
}
