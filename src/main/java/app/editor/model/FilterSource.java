package app.editor.model;

import android.graphics.Bitmap;

/**
 * What a filter run starts from: the subject's unfiltered bitmap and the file it came from.
 */
public final class FilterSource {
    public final Bitmap bitmap;
    public final String path;

    public FilterSource(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }
}
