/*
 * Builds a video grid cell. bind adds a duration label, and updateSelection sets the overlay from
 * the hold listener's state for each position. Positions that are neither select-enabled nor
 * selected get the overlay shown. Selected positions in multi-select show their one-based order,
 * while single-select or a null selection listener hides the overlay. Subclasses may override
 * updateSelection, but bind is final.
 */
package ralrirex

import android.view.View
import android.widget.TextView
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.media.ui.MediaViewHolder
import app.util3.DateFormatter
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import gallerylistener.MediaHoldListener
import gallerylistener.MediaSelectionListener

open class VideoViewHolder(
    itemView: View,
    val holdListener: MediaHoldListener,
    val selectionListener: MediaSelectionListener?
) : MediaViewHolder(itemView, holdListener) {

    var durationView: TextView = itemView.findViewById(R.id.cgallery_video_duration)

    init {
        Glide.with(itemView.context)
            .load(R.drawable.ic_select_zoom)
            .into(zoomIcon)
    }

    final override fun bind(mediaItem: MediaItem) {
        super.bind(mediaItem)

        // stamp is formatted by DateFormatter.formatDuration. The label is not written when
        // durations are hidden or the item is not a VideoItem.
        if (mediaItem is VideoItem && !holdListener.isDurationHidden()) {
            durationView.text = DateFormatter.formatDuration(mediaItem.stamp)
        }
    }

    override fun updateSelection(mediaItem: MediaItem) {
        super.updateSelection(mediaItem)
        selectBox.visibility = View.GONE
        val selectEnabled = holdListener.isSelectEnabled(bindingAdapterPosition)
        val selected = holdListener.isPositionSelected(bindingAdapterPosition)

        if (!selectEnabled && !selected) {
            if (selectBox.visibility == View.VISIBLE) {
                selectBox.visibility = View.GONE
            }
            if (selectOverlay.visibility != View.VISIBLE) {
                selectOverlay.visibility = View.VISIBLE
            }
        } else if (selectOverlay is TextView && selected) {
            if (selectionListener != null && !selectionListener.isSingleSelect()) {
                // For example, zero-based index 0 shows "1", and -1 (not found) shows an empty
                // label.
                val selectedPos = holdListener.getSelectedIndex(mediaItem)
                (selectOverlay as TextView).text = if (selectedPos == -1) "" else (selectedPos + 1).toString()
                selectOverlay.visibility = View.VISIBLE
            } else {
                selectOverlay.visibility = View.GONE
            }
        }
    }
}
