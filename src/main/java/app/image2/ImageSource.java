package app.image2;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/// Source of an image: a bitmap, a URI or a resource id.
/// Constructors (3):
/// - ImageSource(Bitmap) — store the bitmap, `ready` false
/// - ImageSource(Uri) — store the URI, URL-decoding a `file:///` URI whose file does not exist; `ready` true
/// - ImageSource(int) — store the resource id, `ready` true
public final class ImageSource {
    public final Bitmap bitmap;
    public boolean recycled;
    public boolean ready;
    public final Integer resourceId;
    public final Uri uri;

    public ImageSource(int resource) {
        this.bitmap = null;
        this.uri = null;
        this.resourceId = Integer.valueOf(resource);
        this.ready = true;
    }

    public ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.uri = null;
        this.resourceId = null;
        // Only a bitmap source starts with ready false; URI and resource sources start ready.
        this.ready = false;

        bitmap.getWidth();
        bitmap.getHeight();

        this.recycled = false;
    }

    public ImageSource(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("file:///")) {
            File file = new File(uriString.substring(7));
            // A missing file is taken as percent-encoded, so the whole URI is decoded and
            // reparsed; if decoding fails the URI is kept.
            if (!file.exists()) {
                try {
                    uri = Uri.parse(URLDecoder.decode(uriString, "UTF-8"));
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                }
            }
        }
        this.bitmap = null;
        this.uri = uri;
        this.resourceId = null;
        this.ready = true;
    }
}
