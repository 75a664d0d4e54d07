/*
 * Renders the editor's RectCanvas content into a new ARGB_8888 bitmap and keeps the latest result
 * as finalBitmap. The bitmap is sized from the editor bounds and capped by the view area. Each
 * successful render recycles the previous bitmap, so a caller must not keep using an earlier
 * returned one. A bad size or an out-of-memory error shows a toast, and the method returns
 * whatever bitmap is then held.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.Toast;

import app.component.Invalidator;
import app.layers.RectCanvas;

import belbenor.cutout.backgroundchanger.R;

public final class FinalBitmapProvider implements Invalidator<RectCanvas> {
    public Bitmap finalBitmap = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public RectCanvas editor;

    public Bitmap getFinalBitmap() {
        try {
            if (editor != null) {
                int width = (int) editor.bounds.width();
                int height = (int) editor.bounds.height();
                int viewArea = viewWidth * viewHeight;
                // When the bounds hold more pixels than the view, the longer side shrinks so the
                // area roughly matches. For example, bounds 2000x1000 in a 1000x1000 view give
                // 2000000 > 1000000, so width becomes 1000000 / 1000 = 1000. A zero view area
                // skips capping.
                if ((width * height > viewArea) && (viewArea != 0)) {
                    if (width > height) {
                        width = viewArea / height;
                    } else {
                        height = viewArea / width;
                    }
                }
                // createBitmap throws for zero or negative sizes, so the previously held bitmap is
                // returned instead.
                if (width <= 0 || height <= 0) {
                    Toast.makeText(editor.context, "width < 0 or height < 0 !", Toast.LENGTH_SHORT).show();
                    return finalBitmap;
                }
                Log.e("FinalEditorShow", "getFinalBitmap width=" + width + " height=" + height);
                Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                editor.drawContent(canvas);
                // The old bitmap is recycled only after the new one has been drawn.
                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                }
                finalBitmap = createBitmap;
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the held bitmap is recycled and dropped. The method then returns
            // null unless the held bitmap had already been recycled.
            if (finalBitmap != null && !finalBitmap.isRecycled()) {
                finalBitmap.recycle();
                finalBitmap = null;
                System.gc();
            }
            Context context = editor.context;
            Toast.makeText(context, context.getString(R.string.background_save_memory_low_tip), Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    /**
     * Does nothing; the held bitmap is not recycled here.
     */
    @Override
    public void release() {
    }
}
