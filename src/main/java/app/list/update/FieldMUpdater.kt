/*
 * Sets each image item's volumeName to its formatted year when the field is empty or overwrite is
 * set.
 */
package app.list.update

import app.gallery.model.ImageItem
import app.util3.DateFormatter

class FieldMUpdater : ListUpdater<ImageItem>() {

    override fun fill(data: List<ImageItem>) {
        for (item in data) {
            if (item.volumeName == null || overwrite)
                item.apply { volumeName = DateFormatter.instance.formatYear(dateTaken) }
        }
    }
}
