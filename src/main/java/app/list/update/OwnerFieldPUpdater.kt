/*
 * Sets each video item's fileName to its month-day-year text when empty, or always when overwrite
 * is set.
 */
package app.list.update

import app.gallery.model.VideoItem
import app.util3.DateFormatter

class OwnerFieldPUpdater : ListUpdater<VideoItem>() {

    override fun fill(data: List<VideoItem>) {
        for (item in data) {
            if (item.fileName == null || overwrite)
                item.apply { fileName = DateFormatter.instance.formatMonthDayYear(dateTaken) }
        }
    }
}
