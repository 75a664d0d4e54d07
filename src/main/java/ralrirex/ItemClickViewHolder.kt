/*
 * Wraps a row view, keeps the selection listener as a public field, and sets an ItemClickListener
 * built with this holder as the row's click handler.
 */
package ralrirex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gallerylistener.MediaSelectionListener

class ItemClickViewHolder(
    itemView: View,
    val itemListener: MediaSelectionListener
) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener(ItemClickListener(this))
    }
}
