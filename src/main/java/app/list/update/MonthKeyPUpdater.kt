/*
 * For each video item, fills parentPath with a yyyy.MM key and displayPath with a month-or-year
 * label, each only when empty unless overwrite is set.
 */
package app.list.update

import app.gallery.model.VideoItem
import dateformat.DateFormatUtil
import app.util3.DateFormatter

class MonthKeyPUpdater : ListUpdater<VideoItem>() {

    override fun fill(data: List<VideoItem>) {
        for (item in data) {
            if (item.parentPath == null || overwrite)
                item.apply {
                    // Formatting holds the lock on the shared DateFormatter instance.
                    parentPath = synchronized(DateFormatter.instance) {
                        DateFormatUtil.format("yyyy.MM", dateTaken)
                    }
                }
            if (item.displayPath == null || overwrite)
                item.apply { displayPath = DateFormatter.instance.formatMonthOrYear(dateTaken) }
        }
    }
}
