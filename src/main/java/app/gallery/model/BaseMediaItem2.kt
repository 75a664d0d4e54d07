/*
 * Holds the timestamps and location strings shared by media entries, mapped to Room columns, and
 * orders entries by a Date built from dateTaken. Equality needs matching timestamps and the same
 * instance, while isSameAs compares the four location strings instead.
 */
package app.gallery.model

import androidx.room.ColumnInfo
import androidx.room.Ignore

import android.text.TextUtils
import java.sql.Date

abstract class BaseMediaItem2 : Comparable<BaseMediaItem2> {
    @ColumnInfo(name = "datetaken")
    var dateTaken: Long = 0

    @ColumnInfo(name = "date_added")
    var dateAdded: Long = 0

    @ColumnInfo(name = "date_modified")
    var dateModified: Long = 0

    @ColumnInfo(name = "mediaYear")
    var volumeName: String? = null

    @ColumnInfo(name = "mediaMonth")
    var parentPath: String? = null

    @ColumnInfo(name = "mediaDay")
    var fileName: String? = null

    @ColumnInfo(name = "mediaTimelineMonth")
    var displayPath: String? = null

    /**
     * Excluded from Room; filled on the first getDate call.
     */
    @Ignore
    private var dateObject: Date? = null

    override fun equals(other: Any?): Boolean {
        if (other !is BaseMediaItem2) return false
        var isEquals =
            dateTaken == other.dateTaken && dateAdded == other.dateAdded && dateModified == other.dateModified
        // super is Any here, so this adds a reference check: two distinct objects never compare
        // equal at this level.
        if (isEquals) isEquals = super.equals(other)
        return isEquals
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun compareTo(other: BaseMediaItem2): Int {
        val date = getDate() ?: return -1
        return date.compareTo(other.getDate())
    }

    fun isSameAs(item: BaseMediaItem2): Boolean {
        return TextUtils.equals(item.fileName, fileName) && TextUtils.equals(
            item.parentPath, parentPath
        ) && TextUtils.equals(item.displayPath, displayPath) && TextUtils.equals(
            item.volumeName, volumeName
        )
    }

    /**
     * Caches the Date on first use, so later changes to dateTaken do not reach getDate or
     * compareTo.
     */
    fun getDate(): Date {
        var date = dateObject
        if (date == null) {
            date = Date(dateTaken)
            dateObject = date
        }
        return date
    }


}
