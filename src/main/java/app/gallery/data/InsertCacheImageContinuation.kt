/*
 * Holds a path and a name and, when invoked, forwards them to dataManager.insertCacheImage.
 */
package app.gallery.data

internal class InsertCacheImageContinuation(
    private val repository: GalleryRepository,
    private val path: String,
    private val name: String
) {

    suspend fun invoke() {
        repository.dataManager.insertCacheImage(path, name)
    }
}
