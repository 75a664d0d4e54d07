package cutoutnative;

import android.graphics.Bitmap;

/**
 * Stand-in for the cut-out views' native library (DetailView's nativeApplyAiMask and nativeLasso),
 * which can't be had: the same two mask operations on the bitmaps' pixels, in Java.
 */
public final class CutoutNative {
    private CutoutNative() {
    }

    /** target keeps its colour where ai is opaque and takes ai's alpha; 1 when the sizes don't fit. */
    public static int applyAiMask(Bitmap target, Bitmap ai, int w, int h) {
        if (target == null || ai == null || ai.getWidth() != w || ai.getHeight() != h
                || target.getWidth() != w || target.getHeight() != h) {
            return 1;
        }
        int[] px = new int[w * h];
        int[] mask = new int[w * h];
        target.getPixels(px, 0, w, 0, 0, w, h);
        ai.getPixels(mask, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int a = ((px[i] >>> 24) * (mask[i] >>> 24)) / 255;
            px[i] = (a << 24) | (px[i] & 0xFFFFFF);
        }
        target.setPixels(px, 0, w, 0, 0, w, h);
        return 0;
    }

    /**
     * dst is src with the lasso's inside cleared: afterwards dst holds src inside the lasso (as much
     * of each pixel as was cleared) and nothing outside it. 1 when the sizes don't fit.
     */
    public static int lasso(Bitmap src, Bitmap dst, int w, int h) {
        if (src == null || dst == null || src.getWidth() != w || src.getHeight() != h
                || dst.getWidth() != w || dst.getHeight() != h) {
            return 1;
        }
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        dst.getPixels(out, 0, w, 0, 0, w, h);
        for (int i = 0; i < in.length; i++) {
            int a = in[i] >>> 24;
            int left = out[i] >>> 24;
            int kept = Math.max(0, a - left);
            out[i] = (kept << 24) | (in[i] & 0xFFFFFF);
        }
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return 0;
    }
}
