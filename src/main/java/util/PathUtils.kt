package util

/** Paths of the gallery's files. */
object PathUtils {
    /** The folder part of path that a new file name is added to, with its separator: "/a/b/c.png" gives "/a/b/". */
    @JvmStatic
    fun suffixOf(path: String) = path.substring(0, path.lastIndexOf('/') + 1)
}
