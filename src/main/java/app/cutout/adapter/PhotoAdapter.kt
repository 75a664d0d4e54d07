/*
 * RecyclerView adapter for a grid of photos, each row showing an image from its ImageItem path and
 * a checkbox image. It reuses the creation row layout but binds only the picture and the checkbox,
 * and it never gives position 0 special handling. Callers fill the shared items list and set
 * per-item selectMode and selected flags before notifying the adapter. Taps on a picture report
 * its adapter position to the optional SelectionListener, and long presses go to
 * ItemLongClickListener.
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

class PhotoAdapter(
    mContext: Context,
    requestManager: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Declared nullable but always set in init, which is why onBindViewHolder can use it with !!.
     */
    var requestBuilder: RequestBuilder<*>? = null
    val inflater: LayoutInflater
    val items: ArrayList<ImageItem> = ArrayList()
    /**
     * Null means taps are ignored.
     */
    var listener: SelectionListener? = null

    interface SelectionListener {
        fun onItemClick(position: Int)
        fun onSelectionChanged(position: Int, checked: Boolean)
    }

    init {
        inflater = LayoutInflater.from(mContext)
        val options: RequestOptions = RequestOptions.centerCropTransform()
        requestBuilder = requestManager.asBitmap().apply(options).error(R.drawable.img_my_cutouts)
            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.noAnimation())
    }

    override fun getItemCount(): Int {
        // Equals items.size; an empty list binds no rows.
        return if (items != null && items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        if (items != null) {
            val item: ImageItem = items[position]
            // Every bind starts a new load into the recycled view, so Glide replaces whatever
            // image the row showed for an earlier item.
            requestBuilder!!.load(item.path).into(viewHolder.imageView)
            // selectMode decides whether the checkbox shows. selected only picks its image, so a
            // hidden checkbox still gets the selected or default image.
            if (item.selectMode) {
                viewHolder.checkBox.visibility = View.VISIBLE
            } else {
                viewHolder.checkBox.visibility = View.GONE
            }
            if (item.selected) {
                viewHolder.checkBox.setImageResource(R.drawable.cutout_ic_photo_checkbox_selected)
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.cutout_ic_photo_checkbox_default)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The creation layout is reused; addButton is found and given a click listener, but
        // binding never changes its visibility.
        return ViewHolder(
            inflater.inflate(
                R.layout.adapter_cutout_creation,
                viewGroup,
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: AppCompatImageView =
            itemView.findViewById(R.id.adapter_creation_img)
        var checkBox: AppCompatImageView =
            itemView.findViewById(R.id.adapter_creation_select)
        var addButton: AppCompatImageView =
            itemView.findViewById(R.id.adapter_creation_add)

        override fun onClick(v: View) {
            val position: Int = getAdapterPosition()
            // NO_POSITION is returned for a row that is being removed or not yet laid out, so such
            // taps are dropped instead of reporting -1.
            if (position == RecyclerView.NO_POSITION) return
            when (v.getId()) {
                // The checkbox gets no click listener in init, so only the picture and the add
                // button reach onItemClick.
                R.id.adapter_creation_img, R.id.adapter_creation_add -> {
                    if (listener != null) {
                        // the visibility is read but not used
                        checkBox.getVisibility()
                        listener!!.onItemClick(position)
                    }
                }
            }
        }

        init {
            addButton.setOnClickListener(this)
            imageView.setOnClickListener(this)
            // The long-click handler receives both this adapter and this holder.
            imageView.setOnLongClickListener(
                ItemLongClickListener(this@PhotoAdapter, this)
            )
        }
    }
}
