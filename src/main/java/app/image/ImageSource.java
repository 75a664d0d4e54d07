/*
 * Wraps an image reference as either a Uri or a resource id. Each constructor sets the other field
 * to null and sets ready to true.
 */
package app.image;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ImageSource {

    /** Image location, or null for resource sources. */
    public final Uri uri;

    /** Image resource id, or null. */
    public final Integer resId;

    public boolean ready;

    public ImageSource(Uri source) {
        String scheme = source.toString();
        if (scheme.startsWith("file:///") && !new File(scheme.substring(7)).exists()) {
            try {
                source = Uri.parse(URLDecoder.decode(scheme, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // keep the undecoded uri
            }
        }
        uri = source;
        resId = null;
        ready = true;
    }

    public ImageSource(int resource) {
        uri = null;
        resId = resource;
        ready = true;
    }
}
