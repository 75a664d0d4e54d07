/*
 * Binds one of two lists into the same cell layout, picked by the constructor: MediaItems, whose
 * remove buttons report to an ItemClickCallback, or PurchaseItem slots, whose clicks go to a
 * Listener. lastPosition marks the current slot, and removeAt moves it and rebinds both cells so
 * the highlight follows.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.MediaItem
import app.util.PurchaseItem
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import listener.ItemClickCallback

/**
 * The picker's strip of picked items (each with a remove button), or the timed-slot picker's row
 * of slots (label, the item put in it, the current slot marked).
 */
class SelectedMediaAdapter private constructor(
    val inflater: LayoutInflater,
    val items: List<Any>,
    val clickCallback: ItemClickCallback?,
    val listener: Listener?
) : RecyclerView.Adapter<SelectedMediaAdapter.Holder>() {

    constructor(inflater: LayoutInflater, items: ArrayList<MediaItem>, callback: ItemClickCallback) :
        this(inflater, items, callback, null)

    constructor(inflater: LayoutInflater, slots: ArrayList<PurchaseItem>, listener: Listener) :
        this(inflater, slots, null, listener)

    interface Listener {
        fun isPositionSelected(position: Int): Boolean
        fun onItemClick(position: Int)
        fun onItemRemove(item: MediaItem)
    }

    /** The slot the next picked item goes into. */
    var lastPosition = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.selected_thumb)
        val label: TextView = view.findViewById(R.id.selected_label)
        val remove: View = view.findViewById(R.id.selected_remove)
    }

    /**
     * Null past the end, and for every position in strip mode, where items are MediaItems rather
     * than slots.
     */
    fun getItem(position: Int): PurchaseItem? = items.getOrNull(position) as? PurchaseItem

    /** Makes slot position the current one. */
    fun removeAt(position: Int) {
        // The old and new cells both rebind so isSelected moves. lastPosition starts at 0, so the
        // first call also redraws cell 0.
        val old = lastPosition
        lastPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    fun k(position: Int) = notifyItemChanged(position)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.holder_selected_media, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A slot shows the item put in it, which is null while the slot is empty; a strip cell
        // shows itself.
        val media = if (item is PurchaseItem) item.selectedItem else item as MediaItem
        // An empty slot clears the picture, so a recycled view keeps no earlier thumbnail.
        if (media != null) Glide.with(holder.thumb).load(media.getUri()).centerCrop().into(holder.thumb)
        else holder.thumb.setImageDrawable(null)
        holder.remove.visibility = if (media != null) View.VISIBLE else View.GONE
        if (item is PurchaseItem) {
            holder.label.visibility = View.VISIBLE
            holder.label.text = item.label
            holder.itemView.isSelected = position == lastPosition
            // Reads the position at click time, so it stays right after inserts or moves. The slot
            // is made current before the listener hears of the click.
            holder.itemView.setOnClickListener {
                removeAt(holder.bindingAdapterPosition)
                listener?.onItemClick(holder.bindingAdapterPosition)
            }
            // Does nothing on an empty slot. Otherwise the listener hears first, then the emptied
            // slot becomes current for the next pick.
            holder.remove.setOnClickListener {
                val picked = item.selectedItem ?: return@setOnClickListener
                listener?.onItemRemove(picked)
                removeAt(holder.bindingAdapterPosition)
            }
        } else {
            holder.label.visibility = View.GONE
            // The strip wires only the remove button and passes the clicked view with its
            // position.
            holder.remove.setOnClickListener { clickCallback?.onItemClick(it, holder.bindingAdapterPosition) }
        }
    }
}
