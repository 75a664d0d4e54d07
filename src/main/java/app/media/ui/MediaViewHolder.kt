/*
 * Base RecyclerView holder for a media grid cell. The constructor finds its views, wires the click
 * and long-click listeners, and loads the fixed favorite and zoom drawables. bind tags the row
 * with the media id and toggles the favorite icon. It then starts a Glide load chosen by the
 * listener's display mode and refreshes selection and zoom state. Display decisions are read from
 * the MediaHoldListener, and the holder's own state is only the loaded flag.
 */
package app.media.ui

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import gallerylistener.MediaHoldListener
import app.gallery.model.MediaItem
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class MediaViewHolder(
    v: View,
    val mediaHoldListener: MediaHoldListener
) : RecyclerView.ViewHolder(v) {

    @JvmField
    val imageView: ImageView

    @JvmField
    val selectOverlay: View

    @JvmField
    val favoriteIcon: ImageView

    @JvmField
    val selectBox: ImageView

    @JvmField
    val zoomIcon: AppCompatImageView

    /**
     * Turns true when Glide reports either success or failure, so it marks a finished attempt
     * rather than a successful image.
     */
    var loaded: Boolean = false

    val glideListener: RequestListener<Drawable>

    init {
        imageView = itemView.findViewById(R.id.iv_image)
        selectOverlay = itemView.findViewById(R.id.select_overlay)
        favoriteIcon = itemView.findViewById(R.id.iv_favorite)
        selectBox = itemView.findViewById(R.id.cb_select)
        zoomIcon = itemView.findViewById(R.id.cgallery_zoom_icon)
        val clickListener = MediaClickListener(0, this)
        val longClickListener = MediaLongClickListener(this)

        // Both callbacks return false, so Glide still applies the result or error drawable to the
        // target as usual.
        glideListener = object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                loaded = true
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                loaded = true
                return false
            }
        }

        zoomIcon.setOnClickListener(clickListener)
        imageView.setOnClickListener(clickListener)
        imageView.setOnLongClickListener(longClickListener)

        // These two drawables do not depend on the bound data, so they are loaded once here
        // instead of on every bind.
        Glide.with(v.context).apply {
            load(R.drawable.gallery_ic_favorite_view).into(favoriteIcon)
            load(R.drawable.ic_select_pvw).into(zoomIcon)
        }

        selectBox.setImageResource(R.drawable.cgallery_checkbox_btn)
    }

    /**
     * Every write is guarded by a check of the current state, so unchanged views are not touched.
     * In selection mode the checkbox is made visible only when the selection limit is not 1, and
     * that branch never hides it. Selection is looked up by bindingAdapterPosition, so this relies
     * on the holder being bound.
     */
    open fun updateSelection(data: MediaItem) {
        if (mediaHoldListener.isSelectionMode()) {
            if (selectBox.visibility != View.VISIBLE && mediaHoldListener.getSelectionLimit() != 1)
                selectBox.visibility = View.VISIBLE
            (mediaHoldListener.isPositionSelected(bindingAdapterPosition)).let { selected ->
                if (selected) {
                    if (!selectBox.isSelected)  selectBox.isSelected = true
                    if(selectOverlay.visibility != View.VISIBLE) selectOverlay.visibility = View.VISIBLE
                } else {
                    if (selectBox.isSelected)  selectBox.isSelected = false
                    if (selectOverlay.visibility == View.VISIBLE) selectOverlay.visibility = View.GONE
                }
            }
        } else {
            if (selectBox.visibility == View.VISIBLE) selectBox.visibility = View.GONE
            if (selectOverlay.visibility == View.VISIBLE) selectOverlay.visibility = View.GONE
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun bind(data: MediaItem) {
        itemView.tag = data.mediaId
        // The favorite icon shows only when isChecked is true and both isExpiring and useFileUri
        // are false; any other combination hides it.
        if ((data.isChecked && !data.isExpiring && !data.useFileUri).let { !it }) {
            if (favoriteIcon.visibility == View.VISIBLE) favoriteIcon.visibility =
                View.GONE
        } else if (favoriteIcon.visibility != View.VISIBLE) favoriteIcon.visibility =
            View.VISIBLE
        mediaHoldListener.getDisplayMode().let { startPosition ->
            imageView.transitionName = data.mediaId.toString()
            val placeholder = mediaHoldListener.getPlaceholder()
            // When the display mode equals 2, the whole image is fitted into a box of half the
            // shorter by half the longer screen side: on a 1080 by 2340 screen the override is 540
            // by 1170.
            if (startPosition == 2) {
                // Whole image, sized to half of the shorter and longer screen side
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                (Glide.with(imageView).asDrawable().load(data.getUri()).dontAnimate() as RequestBuilder<Drawable>)
                    .override(
                        (Resources.getSystem().displayMetrics.heightPixels.let { h ->
                            Resources.getSystem().displayMetrics.widthPixels.let { w -> if (w <= h) w else h }
                        }) / 2,
                        (Resources.getSystem().displayMetrics.heightPixels.let { h ->
                            Resources.getSystem().displayMetrics.widthPixels.let { w -> if (w >= h) w else h }
                        }) / 2
                    ).listener(glideListener)
                    .placeholder(placeholder)
                    .into(imageView)
            } else {
                (mediaHoldListener.getRequestBuilder()).apply {
                    // Other modes reuse the listener's shared request builder and crop the image
                    // to fill the cell.
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    (load(data.getUri()).dontAnimate() as RequestBuilder<Drawable>)
                        .placeholder(placeholder)
                        .listener(glideListener)
                        .into(imageView)
                }
            }
        }
        // Selection and zoom state are refreshed on every bind, so a recycled holder picks up the
        // current settings.
        updateSelection(data)
        updateZoomIcon()
    }

    open fun updateZoomIcon() {
        if (mediaHoldListener.isZoomIconVisible()) {
            if (zoomIcon.visibility != View.VISIBLE) zoomIcon.visibility = View.VISIBLE
        } else if (zoomIcon.visibility == View.VISIBLE) zoomIcon.visibility = View.GONE
    }

}
