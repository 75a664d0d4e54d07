/*
 * RecyclerView adapter that shows a row of image tiles, where position 0 is always drawn as an add
 * tile and every later position shows a picture from its ImageItem path. Callers fill the shared
 * items list, and onBindViewHolder reads it by position, so the first entry should describe the
 * add tile. One Glide request builder is built in init and reused for every load. Taps on a tile
 * go through ViewHolder.onClick to the optional Listener, and long presses on a picture go to
 * VisibilityLongClickListener.
 */
package app.cutout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import model.ImageItem
import com.bumptech.glide.request.RequestOptions

class CreationAdapter(
    mContext: Context,
    requestManager: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Assigned in the init block at the bottom of the class; Kotlin runs initializers in
     * declaration order, so inflater and items exist before it is set.
     */
    var requestBuilder: RequestBuilder<*>
    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Callers mutate this list directly; the adapter keeps no copy, so changes show only after a
     * notify call on the adapter.
     */
    val items: ArrayList<ImageItem> = ArrayList()

    interface Listener {
        fun onAddClick()
        fun onSelectClick()
        fun onCheckedChanged(checked: Boolean)
    }

    /**
     * When null, taps are ignored instead of failing.
     */
    var listener: Listener? = null

    override fun getItemCount(): Int {
        // The count is simply the list size, so an empty list yields 0 and nothing is bound, not
        // even the add tile.
        return if (items != null && items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        if (items != null) {
            val item: ImageItem = items[position]
            // Position 0 reuses the row layout but shows only addButton, e.g. items [add, a.jpg]
            // gives one add tile then one picture.
            if (position == 0) {
                viewHolder.addButton.visibility = View.VISIBLE
                viewHolder.imageView.visibility = View.GONE
                // A selected first item swaps its placeholder for the delete icon, so the add tile
                // doubles as a delete control.
                if (item.selected) {
                    requestBuilder.load(R.drawable.marquee_ic_delete)
                        .into(viewHolder.addButton)
                } else {
                    requestBuilder.load(item.placeholder)
                        .into(viewHolder.addButton)
                }
            } else {
                viewHolder.imageView.visibility = View.VISIBLE
                viewHolder.addButton.visibility = View.GONE
                requestBuilder.load(item.path).into(viewHolder.imageView)
            }
            // The overlay appears only on selected picture tiles; the add tile never shows it,
            // even when its item is selected.
            if (item.selected && position != 0) {
                viewHolder.selectView.visibility = View.VISIBLE
            } else {
                viewHolder.selectView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row inflates the same layout holding all three image views; binding toggles which
        // one is visible.
        val v: View = inflater.inflate(R.layout.adapter_cutout_creation, viewGroup, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var addButton: AppCompatImageView = itemView.findViewById(R.id.adapter_creation_add)
        var imageView: AppCompatImageView = itemView.findViewById(R.id.adapter_creation_img)
        var selectView: AppCompatImageView = itemView.findViewById(R.id.adapter_creation_select)

        override fun onClick(v: View) {
            val position: Int = adapterPosition
            when (v.id) {
                // Both the picture and the add button report onAddClick, and the listener gets no
                // position; a tap on the overlay reports onSelectClick instead.
                R.id.adapter_creation_img, R.id.adapter_creation_add -> {
                    if (listener != null) {
                        // the visibility is read but not used
                        selectView.visibility
                        listener!!.onAddClick()
                    }
                }

                R.id.adapter_creation_select -> {
                    if (listener != null) {
                        listener!!.onSelectClick()
                    }
                }
            }
        }

        init {
            // addButton, imageView and selectView get a click listener here. Long press on imageView goes to
            // VisibilityLongClickListener.
            addButton.setOnClickListener(this)
            imageView.setOnClickListener(this)
            selectView.setOnClickListener(this)
            imageView.setOnLongClickListener(
                VisibilityLongClickListener(this@CreationAdapter, this)
            )
        }
    }

    /**
     * Built once, so every bind reuses the same centre-crop options, no-transition options,
     * img_my_cutouts drawable and DiskCacheStrategy.AUTOMATIC.
     */
    init {
        val options: RequestOptions = RequestOptions.centerCropTransform()
        // The error drawable replaces any path that fails to load, and skipping animation keeps
        // recycled rows from fading between images.
        requestBuilder = requestManager.asBitmap().apply(options).error(R.drawable.img_my_cutouts)
            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.noAnimation())
    }
}
