package app.gallery.data2

/** Told when the in-memory media lists changed, so the screens reload. */
interface ReloadCallback {
    fun onReload()

    fun onCacheUpdated() = onReload()
}
