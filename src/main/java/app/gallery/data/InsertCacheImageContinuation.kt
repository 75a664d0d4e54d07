package app.gallery.data

internal class InsertCacheImageContinuation(
    private val repository: GalleryRepository,
    private val name: String,
    private val path: String
) {

    /**
     * Delegates to the shared data source; suspends until insertCacheImage returns.
     */
    suspend fun invoke() {
        repository.dataManager.insertCacheImage(name, path)
    }
}
