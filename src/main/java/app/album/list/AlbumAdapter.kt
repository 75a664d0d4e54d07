/*
 * Binds album entries to RecyclerView rows. Each row inflates holder_base_album_list into an
 * AlbumViewHolder that shares one click callback. Binding fills in the title, the total count and
 * the cover thumbnail through Glide.
 */
package app.album.list

import android.view.ViewGroup
import androidx.core.content.ContextCompat

import album.AlbumViewHolder
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import listener.ItemClickCallback
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide

class AlbumAdapter(
    private val inflater: LayoutInflater,
    private val itemClickListener: ItemClickCallback
) : AlbumListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.holder_base_album_list, parent, false)
        return AlbumViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlbumViewHolder) {
            val album = getItem(position)
            // For an out-of-range position, getItem gives null and the row is left as it was.
            if (album != null) {
                // Set on every bind, because a recycled view still carries the tag of its previous
                // row.
                holder.itemView.setTag(position)
                holder.itemView.setOnClickListener(holder.clickHandler)
                holder.itemView.setOnLongClickListener(holder.itemHandler)

                // When cover is null, the elvis branch clears the thumbnail, so a recycled row
                // does not keep another album's image.
                val cover = album.cover
                val errorDrawable = ContextCompat.getDrawable(holder.thumbView.context, R.drawable.ic_photo_default)
                // Any failed load shows ic_photo_default in place of the cover.
                val request = Glide.with(holder.thumbView).asDrawable().error(errorDrawable)
                holder.titleView.text = album.getAlbumName(holder.titleView.context)
                holder.countView.text = album.getTotalCount().toString()
                // The cover image is only loaded when the album has one
                cover?.run {
                    // The toDescriptor signature becomes part of Glide's cache key, so a changed
                    // cover at the same uri is loaded again instead of being served from cache.
                    request.load(getUri()).centerCrop().dontAnimate().signature(toDescriptor()).into(holder.thumbView)
                } ?: Glide.with(holder.thumbView).clear(holder.thumbView)
            }
        }
    }
}
