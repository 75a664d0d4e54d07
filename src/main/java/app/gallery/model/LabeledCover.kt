/*
 * Image item stored in the FeaturedImageItem table, whose label is kept in the featuredYear column
 * and starts null in both constructors.
 */
package app.gallery.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "FeaturedImageItem")
class LabeledCover : ImageItem {

    @ColumnInfo(name = "featuredYear")
    var label: String?

    constructor(mediaId: Int) : super(mediaId) {
        label = null
    }

    constructor(labeledCover: ImageItem) : super(labeledCover) {
        label = null
    }
}
