/*
 * Tells AsyncListDiffer which old and new rows are the same row and whether a matched row's shown
 * content changed. Media rows match by equals() and keep their content while mediaId is equal;
 * extra rows match on date and layout type and also compare their four label fields; empty and
 * plain rows always match each other; any other pair returns false.
 */
package app.ui.media

import androidx.recyclerview.widget.DiffUtil
import app.gallery.model.BaseMediaItem2
import app.gallery.model.EmptyItem
import app.gallery.model.ExtraItem
import app.gallery.model.MediaItem
import app.gallery.model.NamedItem
import app.gallery.model.PlainItem
import app.gallery.model.RankedItem

class MediaDiffCallback : DiffUtil.ItemCallback<BaseMediaItem2>() {

    override fun areItemsTheSame(oldItem: BaseMediaItem2, newItem: BaseMediaItem2): Boolean {
        val oldM = oldItem
        val newM = newItem
        if (oldM is MediaItem && newM is MediaItem) {
            return oldM == newM
        }
        if (oldM is ExtraItem && newM is ExtraItem) {
            // Two extra rows with the same date and layout type count as one row, so only their
            // labels decide a rebind.
            return oldM.getDate() == newM.getDate()
                    && oldM.layoutType == newM.layoutType
        }
        if (oldM is EmptyItem && newM is EmptyItem) {
            return true
        }
        if (oldM is PlainItem && newM is PlainItem) {
            return true
        }
        return false
    }

    override fun areContentsTheSame(oldItem: BaseMediaItem2, newItem: BaseMediaItem2): Boolean {
        val oldM = oldItem
        val newM = newItem
        if (oldM is MediaItem && newM is MediaItem) {
            // An equal media item with other changed fields is not rebound.
            return oldM.mediaId == newM.mediaId
        }
        if (oldM is ExtraItem && newM is ExtraItem) {
            return oldM.getDate() == newM.getDate()
                    && oldM.layoutType == newM.layoutType
                    && oldM.volumeName == newM.volumeName
                    && oldM.parentPath == newM.parentPath
                    && oldM.displayPath == newM.displayPath
                    && oldM.fileName == newM.fileName
        }
        if (oldM is EmptyItem && newM is EmptyItem) {
            return true
        }
        if (oldM is RankedItem && newM is RankedItem) {
            return oldM.rank == newM.rank
        }
        if (oldM is PlainItem && newM is PlainItem) {
            return true
        }
        if (oldM is NamedItem && newM is NamedItem) {
            return true
        }
        return false
    }
}
