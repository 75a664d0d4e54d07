/*
 * Copies the bitmap's ARGB pixels into an array, lets the native code change them and writes them
 * back.
 */
package com.fenvaro.cutoutfilterlib.filter;

import android.graphics.Bitmap;

/**
 * Softens a cut-out's edge: the native library feathers the alpha channel over threshold pixels.
 */
public class ImageEdge extends ImageFilter {

    @Override
    public void apply(Bitmap bitmap, Object representation) {
        int level = ((EdgeRecord) representation).threshold;
        // Zero or a negative level leaves the bitmap untouched and skips the copy.
        if (level <= 0) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The row stride is the width, so the array holds rows back to back. setPixels needs a
        // mutable bitmap.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        nativeApplyEdge(pixels, w, h, level);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public native void nativeApplyEdge(int[] pixels, int width, int height, int level);

    public static class EdgeRecord {
        public int threshold;

        public EdgeRecord build() {
            // build returns a separate record, so later changes to this one do not reach a filter
            // run.
            EdgeRecord copy = new EdgeRecord();
            copy.threshold = threshold;
            return copy;
        }

        public String getFilterName() {
            return "ImageEdge";
        }
    }
}
