/*
 * Lets Glide load a Thumbnail as a Bitmap in two steps. The unit model loader passes the Thumbnail
 * on unchanged as its own data. FrameDecoder then turns that data into one frame of the video at
 * the Thumbnail's uri. Nothing is shared between decodes: each one opens and frees its own
 * retriever.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The frame strip's Glide loader (Glide's annotation processor registers it): a Thumbnail loads as the
 * picture its video shows at its time.
 */
@GlideModule
class ThumbnailGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The unit loader is what lets FrameDecoder receive the Thumbnail itself as its source.
        registry.append(Thumbnail::class.java, Thumbnail::class.java, UnitModelLoader.Factory.getInstance<Thumbnail>())
            .append(Thumbnail::class.java, Bitmap::class.java, FrameDecoder(context, glide.bitmapPool))
    }

    /** Reads the frame nearest the thumbnail's time from its video. */
    class FrameDecoder(private val context: Context, private val pool: BitmapPool) : ResourceDecoder<Thumbnail, Bitmap> {
        override fun handles(source: Thumbnail, options: Options) = true

        override fun decode(source: Thumbnail, width: Int, height: Int, options: Options): Resource<Bitmap>? {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, source.uri)
                // Milliseconds become the microseconds getFrameAtTime expects, so 2500 ms becomes
                // 2,500,000 µs. CLOSEST_SYNC takes the nearest sync frame rather than the exact
                // one. A null frame gives a null resource.
                return BitmapResource.obtain(retriever.getFrameAtTime(source.positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), pool)
            } finally {
                // This runs even when setDataSource throws, so the native retriever is freed on
                // every path.
                retriever.release()
            }
        }
    }
}
