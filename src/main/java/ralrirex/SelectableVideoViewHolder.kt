/*
 * Adds a second overlay, select_overlay2, to the video cell for positions that are neither
 * select-enabled nor selected. For those positions it hides the select box and the first overlay
 * and shows select_overlay2. Every other position hides select_overlay2 and runs the parent logic.
 * Visibility is written only when it would change.
 */
package ralrirex

import android.view.View
import app.gallery.model.MediaItem
import belbenor.cutout.backgroundchanger.R
import gallerylistener.MediaHoldListener
import gallerylistener.MediaSelectionListener

class SelectableVideoViewHolder(
    itemView: View,
    val selectionHoldListener: MediaHoldListener,
    selectionListener: MediaSelectionListener?
) : VideoViewHolder(itemView, selectionHoldListener, selectionListener) {

    @JvmField
    val selectOverlay2: View = itemView.findViewById(R.id.select_overlay2)

    override fun updateSelection(mediaItem: MediaItem) {
        if (!selectionHoldListener.isSelectEnabled(bindingAdapterPosition) && !selectionHoldListener.isPositionSelected(bindingAdapterPosition)) {
            if (selectBox.visibility == View.VISIBLE) {
                selectBox.visibility = View.GONE
            }
            if (selectOverlay.visibility == View.VISIBLE) {
                selectOverlay.visibility = View.GONE
            }
            if (selectOverlay2.visibility != View.VISIBLE) {
                selectOverlay2.visibility = View.VISIBLE
            }
        } else {
            if (selectOverlay2.visibility == View.VISIBLE) {
                selectOverlay2.visibility = View.GONE
            }
            // The parent's handling of the not-enabled, not-selected case is never reached from
            // here, because that case is caught above and select_overlay2 stands in for the
            // parent's overlay.
            super.updateSelection(mediaItem)
        }
    }

    override fun updateZoomIcon() {
        super.updateZoomIcon()
        // The zoom icon is enabled under exactly the opposite condition of the select_overlay2
        // branch in updateSelection.
        zoomIcon.isEnabled = selectionHoldListener.isSelectEnabled(bindingAdapterPosition) || selectionHoldListener.isPositionSelected(bindingAdapterPosition)
    }
}
