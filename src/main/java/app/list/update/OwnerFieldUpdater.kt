/*
 * Sets each image item's fileName to its month-day-year text when empty, or always when overwrite
 * is set.
 */
package app.list.update

import app.gallery.model.ImageItem
import app.util3.DateFormatter

class OwnerFieldUpdater : ListUpdater<ImageItem>() {

    override fun fill(data: List<ImageItem>) {
        for (item in data) {
            if (item.fileName == null || overwrite)
                item.apply { fileName = DateFormatter.instance.formatMonthDayYear(dateTaken) }
        }
    }
}
