package app.gallery.simple

import android.content.Context
import app.gallery.data.GalleryRepository
import app.gallery.data.InsertCacheImageContinuation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Records the image at path in the app's own album (its cache-image table), titled by its file name.
 */
suspend fun insertCacheImageCoroutine(context: Context, path: String, mimeType: String) {
    GalleryRepository.getInstance(context).run {
        withContext(Dispatchers.IO) { InsertCacheImageContinuation(this@run, path, File(path).name).invoke() }
    }
}
