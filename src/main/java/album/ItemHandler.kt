package album

import android.view.View
import listener.ItemClickCallback

/** An album row's clicks: a tap chooses the album; a long press cancels (the hosts do nothing with it). */
class ItemHandler(val listener: ItemClickCallback, val holder: AlbumViewHolder) : View.OnClickListener, View.OnLongClickListener {
    override fun onClick(v: View) = listener.onItemClick(v, holder.bindingAdapterPosition)

    override fun onLongClick(v: View): Boolean {
        listener.onCancel()
        return true
    }
}
