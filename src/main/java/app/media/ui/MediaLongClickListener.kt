package app.media.ui

import android.view.View

/** A long press on a grid cell starts selecting (and drag selection) there. */
class MediaLongClickListener(val holder: MediaViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val position = holder.bindingAdapterPosition
        if (position == -1) return false
        holder.mediaHoldListener.onItemLongClick(v, position)
        return true
    }
}
