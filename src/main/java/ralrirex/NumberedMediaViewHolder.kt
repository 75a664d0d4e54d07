/*
 * Builds a media grid cell that shows the item's selection order on its overlay. After the base
 * selection update it always hides the select box. When the position is selected and the overlay
 * is a TextView, multi-select shows the one-based order and single-select hides the overlay. The
 * zoom icon drawable is loaded with Glide once, at construction.
 */
package ralrirex

import android.view.View
import android.widget.TextView
import app.gallery.model.MediaItem
import app.media.ui.MediaViewHolder
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import gallerylistener.MediaHoldListener
import gallerylistener.MediaSelectionListener

class NumberedMediaViewHolder(
    itemView: View,
    val holdListener: MediaHoldListener,
    val selectionListener: MediaSelectionListener?
) : MediaViewHolder(itemView, holdListener) {
    init {
        Glide.with(itemView.context)
            .load(R.drawable.ic_select_zoom)
            .into(zoomIcon)
    }

    override fun updateSelection(mediaItem: MediaItem) {
        super.updateSelection(mediaItem)
        selectBox.visibility = View.GONE
        if (selectOverlay is TextView && holdListener.isPositionSelected(bindingAdapterPosition)) {
            // A null selectionListener is handled like single-select, so the overlay is hidden.
            if (selectionListener != null && !selectionListener.isSingleSelect()) {
                // The index is zero-based, with -1 meaning not found. For example, 2 shows "3" and
                // -1 shows an empty label.
                val selectedPos = holdListener.getSelectedIndex(mediaItem)
                (selectOverlay as TextView).text = if (selectedPos == -1) "" else (selectedPos + 1).toString()
            } else {
                selectOverlay.visibility = View.GONE
            }
        }
    }
}
