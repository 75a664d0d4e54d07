/*
 * Glide listener for the thumbnail load that reports the item to detailCallback both on success
 * and on failure.
 */
package app.detail

import android.graphics.drawable.Drawable
import app.gallery.model.MediaItem
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    val fragment: DetailItemFragment,
    val mediaItem: MediaItem
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        fragment.detailCallback?.onImageLoaded(mediaItem)
        // Returning false lets Glide still put the loaded drawable into the target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        fragment.detailCallback?.onImageLoaded(mediaItem)
        // Returning false lets Glide still apply its usual failure handling to the target.
        return false
    }
}
