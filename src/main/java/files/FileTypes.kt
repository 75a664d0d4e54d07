package files

object FileTypes {
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic")

    /** Whether the path names an image file, by its extension. */
    @JvmStatic
    fun isImage(path: String): Boolean = path.substringAfterLast('.', "").lowercase() in IMAGE_EXTENSIONS
}
