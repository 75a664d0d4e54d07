package files

import android.content.Context
import android.os.Environment

object PathHelper {
    /** The device's shared folder of the given type (e.g. Pictures or DCIM), as a path. */
    @JvmStatic
    fun getDirectoryPath(context: Context, type: String): String =
        Environment.getExternalStoragePublicDirectory(type).path

    /** A file's name without its folder and extension: the title the media store keeps. */
    @JvmStatic
    fun titleFromPath(path: String): String = java.io.File(path).nameWithoutExtension
}
