/*
 * Scans a bitmap one row at a time for pixels whose alpha is not zero and returns the rectangle
 * that bounds them. It also wraps decoding a drawable resource; the class only holds static
 * helpers and cannot be created.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

/** Bounds of a bitmap's content. */
public final class BitmapBounds {
    private BitmapBounds() {
    }

    /** The smallest rectangle holding every pixel that is not fully transparent; empty if none. */
    public static RectF getContentBounds(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        // Start the bounds inverted so the first visible pixel sets all four; right staying at -1
        // means nothing was found.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // The unsigned shift leaves only the alpha byte of the ARGB int, in the range 0 to
                // 255.
                if ((row[x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    // Rows run from top to bottom, so the last row with a hit is the bottom.
                    bottom = y;
                }
            }
        }
        // right and bottom are inclusive pixel indices, so one is added for exclusive edges: a
        // single pixel at (3, 5) gives (3, 5, 4, 6).
        return right < 0 ? new RectF() : new RectF(left, top, right + 1, bottom + 1);
    }

    public static Bitmap decodeResource(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
