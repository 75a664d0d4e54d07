package app.gallery.simple

import android.content.Context
import app.gallery.data.GalleryRepository
import app.gallery.data.InsertCacheImageContinuation
import d.a_2

import kd.m0_2

/**
 * Hands path and MIME type to a continuation bound to the repository singleton for this context.
 */
suspend fun insertCacheImageCoroutine(context: Context, path: String, mimeType: String) {
    GalleryRepository.getInstance(context).run {
        a_2.v(m0_2.b, InsertCacheImageContinuation(this, path, mimeType, null))
    }
}
