package gallerylistener

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.gallery.model.MediaItem
import com.bumptech.glide.RequestBuilder

/** What a grid cell asks its fragment: selection state, how to load the image, and its clicks. */
interface MediaHoldListener {
    fun isSelectionMode(): Boolean
    fun getSelectionLimit(): Int
    fun isPositionSelected(position: Int): Boolean
    fun isSelectEnabled(position: Int): Boolean
    fun getSelectedIndex(mediaItem: MediaItem): Int
    /** The column count; 2 shows whole images instead of centre crops. */
    fun getDisplayMode(): Int
    fun getPlaceholder(): Drawable?
    fun getRequestBuilder(): RequestBuilder<Drawable>
    fun isZoomIconVisible(): Boolean
    fun isDurationHidden(): Boolean
    fun onItemClick(imageView: View, position: Int)
    fun onItemLongClick(imageView: View, position: Int)
    fun onItemImageClick(imageView: ImageView, position: Int)
    fun onScrollIdle()
}
