package com.fenvaro.cutoutfilterlib.filter;

import android.graphics.Bitmap;

/**
 * A filter of the library: renders its representation into a bitmap in place.
 */
public abstract class ImageFilter {

    public abstract void apply(Bitmap bitmap, Object representation);

    /**
     * A filter's settings as the editor keeps them: copy() is the copy a filter run takes, getName() its tag.
     */
    public abstract static class Representation {
        public abstract Representation copy();

        public abstract String getName();
    }
}
