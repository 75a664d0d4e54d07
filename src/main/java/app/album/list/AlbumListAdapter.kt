/*
 * Base adapter over a mutable item list; getItem casts the entry to Album, and gives null for an
 * empty list or an out-of-range position.
 */
package app.album.list

import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.Album

abstract class AlbumListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: ArrayList<Any> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): Album? {
        return if (items.isEmpty() || position < 0 || position >= items.size) {
            null
        } else items[position] as Album
    }

}
