/*
 * Holds the views of one album row for a RecyclerView. The thumbnail, title and count views are
 * looked up once when the holder is built. Two ItemHandler objects are created from the same
 * ItemClickCallback and this holder.
 */
package album

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import listener.ItemClickCallback

class AlbumViewHolder(view: View, listener: ItemClickCallback) : RecyclerView.ViewHolder(view) {
    /**
     * The item layout must contain all three ids, since a missing one makes construction fail on
     * the non-null property.
     */
    @JvmField val thumbView: ImageView = view.findViewById(R.id.album_item_thumb)
    @JvmField val titleView: TextView = view.findViewById(R.id.album_item_title)
    @JvmField val countView: TextView = view.findViewById(R.id.album_item_count)
    @JvmField val clickHandler: ItemHandler
    @JvmField val itemHandler: ItemHandler

    /**
     * clickHandler and itemHandler are separate objects, even though they are built from identical
     * arguments.
     */
    init {
        clickHandler = ItemHandler(listener, this)
        itemHandler = ItemHandler(listener, this)
    }

    companion object {
        const val viewType = 0
    }
}
