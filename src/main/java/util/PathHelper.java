package util;

/**
 * The app's path helpers.
 */
public final class PathHelper {

    /** The last segment of a path or URL: "a/b/c.png" gives "c.png". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
