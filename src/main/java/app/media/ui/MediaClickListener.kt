package app.media.ui

import android.view.View

/** Type 0: a grid cell's image or its zoom icon; the zoom icon opens the preview, the image is a plain tap. */
class MediaClickListener(val type: Int, val holder: MediaViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.bindingAdapterPosition
        if (position == -1) return
        if (v === holder.zoomIcon) {
            holder.mediaHoldListener.onItemImageClick(holder.imageView, position)
        } else {
            holder.mediaHoldListener.onItemClick(v, position)
        }
    }
}
