/*
 * Sets each video item's volumeName to its formatted year when the field is empty or overwrite is
 * set.
 */
package app.list.update

import app.gallery.model.VideoItem
import app.util3.DateFormatter

class FieldMPUpdater : ListUpdater<VideoItem>() {

    override fun fill(data: List<VideoItem>) {
        for (item in data) {
            if (item.volumeName == null || overwrite)
                item.apply { volumeName = DateFormatter.instance.formatYear(dateTaken) }
        }
    }
}
