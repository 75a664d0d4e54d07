/*
 * Video item stored in the FeaturedVideoItem table, whose path2 is kept in the featuredYear column
 * and starts null in both constructors.
 */
package app.gallery.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "FeaturedVideoItem")
class LabeledFileCover : VideoItem {

    @ColumnInfo(name = "featuredYear")
    var path2: String?

    constructor(mediaId: Int) : super(mediaId) {
        path2 = null
    }

    constructor(labeledFileCover: VideoItem) : super(labeledFileCover) {
        path2 = null
    }
}
