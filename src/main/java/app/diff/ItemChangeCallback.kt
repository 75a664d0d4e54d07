package app.diff

/** What a pass over the stored rows and the media store's rows found for one item. */
interface ItemChangeCallback {
    /** A stored row (passed) that is still in the media store. */
    fun linkExisting(item: Any)

    /** A media store row that is not stored yet. */
    fun addImage(item: Any)

    /** A stored row that is gone from the media store. */
    fun addSelected(item: Any)
}
