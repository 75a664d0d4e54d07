/*
 * Horizontal strip of video frame thumbnails, built on a RecyclerView with a horizontal linear
 * layout manager. Callers fill the public thumbnails list. On the first layout the view derives
 * half its width and an item width from its own size, and creates a VideoThumbAdapter over that
 * same list. It hands both widths to the adapter and then notifies the width listener. The adapter
 * shows entries whose URI equals Uri.EMPTY as blank spacers and loads every other entry with Glide
 * into a square image view.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.media.MediaUtils
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import app.cache.key.ObjectKey
import kotlin.math.max
import kotlin.math.min

class VideoThumbnailView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {
    var videoUri: Uri? = null
    var position: Int = 0
    /**
     * While still 0, this falls back to half the screen: the larger display side in landscape, the
     * smaller in portrait, so a 1080x2400 portrait screen gives 540. onLayout overwrites it with
     * half of the view's own width.
     */
    var mHalfScreenWidth = 0
        get() {
            if (field == 0) {
                field = if (MediaUtils.isLandscape(context)) {
                    max(
                        Resources.getSystem().displayMetrics.widthPixels,
                        Resources.getSystem().displayMetrics.heightPixels
                    ) / 2
                } else {
                    min(
                        Resources.getSystem().displayMetrics.widthPixels,
                        Resources.getSystem().displayMetrics.heightPixels
                    ) / 2
                }
            }
            return field
        }

    /**
     * While still 0, this falls back like mHalfScreenWidth, using a sixteenth of the larger side
     * in landscape or an eighth of the smaller side in portrait; a 1080 px wide portrait screen
     * gives 135.
     */
    var mItemWidth = 0
        get() {
            if (field == 0) {
                field = if (MediaUtils.isLandscape(context)) {
                    max(
                        Resources.getSystem().displayMetrics.widthPixels,
                        Resources.getSystem().displayMetrics.heightPixels
                    ) / 16
                } else {
                    min(
                        Resources.getSystem().displayMetrics.widthPixels,
                        Resources.getSystem().displayMetrics.heightPixels
                    ) / 8
                }
            }
            return field
        }

    /**
     * True until the first onLayout has set the widths and adapter; later layouts skip that work.
     */
    private var layoutPending = true
    /**
     * The adapter receives this same list object, so entries added here are what it shows. This
     * view never notifies the adapter of changes.
     */
    val thumbnails: ArrayList<Thumbnail> = arrayListOf()
    var mItemWidthChangeListener: ItemWidthChangeListener? = null

    init {
        setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        this.layoutManager = layoutManager
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (layoutPending) {
            // A view laid out 1080 px wide in portrait gives a half width of 540 and an item width
            // of 540 / 4 = 135; in landscape the half width is divided by 8 instead.
            mHalfScreenWidth = (r - l) / 2
            mItemWidth =
                if (MediaUtils.isLandscape(context)) mHalfScreenWidth / 8 else mHalfScreenWidth / 4
            // The adapter is built only once, and this is the only place the widths are copied
            // into it.
            if (adapter == null) {
                adapter = VideoThumbAdapter(
                    context, thumbnails
                )
                (adapter as VideoThumbAdapter).let {
                    it.halfScreenWidth = mHalfScreenWidth
                    it.itemWidth = mItemWidth
                }
            }
            layoutPending = false
            // Reports the view's position and the computed item width once, after the first
            // layout.
            mItemWidthChangeListener?.onItemWidthChanged(position, mItemWidth)
        }
    }

    class VideoThumbAdapter(context: Context?, dataList: ArrayList<Thumbnail>) :
        Adapter<ViewHolder>() {
        private val inflater: LayoutInflater
        val thumbnails: List<Thumbnail>
        var itemWidth = 0
        var halfScreenWidth = 0

        init {
            thumbnails = dataList;
            inflater = LayoutInflater.from(context)
        }

        override fun getItemCount(): Int {
            return thumbnails.size
        }

        // An item with an empty URI is an empty spacer (type 1), others are frames (type 0).
        override fun getItemViewType(position: Int): Int {
            val thumbnail = thumbnails[position]
            return if (TextUtils.equals(
                    thumbnail.uri.toString(),
                    Uri.EMPTY.toString()
                )
            ) 1 else 0
        }

        /**
         * Only frame holders load an image; spacers bind nothing. The signature joins the URI and
         * positionMs, so each frame time gets its own cache key instead of reusing another frame
         * from the same video.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val thumbnail = thumbnails[position]
            if (holder is VideoThumbHolder) {
                Glide.with(holder.thumbnailView)
                    .`as`(Drawable::class.java)
                    .load(thumbnail)
                    .signature(ObjectKey("${thumbnail.uri}_${thumbnail.positionMs}"))
                    .placeholder(ColorDrawable(Color.parseColor("#474747")))
                    .into(holder.thumbnailView)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return if (viewType == 0) {
                val view: View =
                    inflater.inflate(R.layout.holder_video_thumb, parent, false)
                VideoThumbHolder(view, itemWidth)
            } else {
                val view: View =
                    inflater.inflate(R.layout.holder_video_empty, parent, false)
                val layoutParams = view.layoutParams
                // The spacer is half the view wide and one frame tall.
                layoutParams.width = halfScreenWidth
                layoutParams.height = itemWidth
                EmptyHolder(view)
            }

        }

        class VideoThumbHolder(view: View, width: Int) : ViewHolder(view) {
            val thumbnailView: AppCompatImageView = itemView.findViewById(R.id.video_thumb)

            init {
                val layoutParams = thumbnailView.layoutParams
                // A width of 0 keeps the layout file's size; otherwise the image becomes a
                // width-by-width square.
                if (width > 0) {
                    layoutParams.width = width
                    layoutParams.height = width
                    thumbnailView.layoutParams = layoutParams
                }
            }
        }

        class EmptyHolder(view: View) : ViewHolder(view)
    }

    /**
     * Called once, after the first layout, with the view's position and the item width it
     * computed.
     */
    interface ItemWidthChangeListener {
        fun onItemWidthChanged(position: Int, itemWidth: Int)
    }
}
