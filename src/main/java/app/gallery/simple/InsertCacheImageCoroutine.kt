package app.gallery.simple

import android.content.Context
import app.gallery.data.GalleryRepository
import app.gallery.data.InsertCacheImageContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands path and MIME type to a continuation bound to the repository singleton for this context.
 */
suspend fun insertCacheImageCoroutine(context: Context, path: String, mimeType: String) {
    GalleryRepository.getInstance(context).run {
        withContext(Dispatchers.IO) { InsertCacheImageContinuation(this@run, path, mimeType).invoke() }
    }
}
