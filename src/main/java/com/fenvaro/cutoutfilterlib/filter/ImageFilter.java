package com.fenvaro.cutoutfilterlib.filter;

import android.graphics.Bitmap;

/**
 * A filter of the library: renders its representation into a bitmap in place.
 */
public abstract class ImageFilter {

    public abstract void apply(Bitmap bitmap, Object representation);

    /**
     * A filter's settings as the editor keeps them: a() is the copy a filter run takes, b() its tag.
     */
    public abstract static class a_2 {
        public abstract a_2 a();

        public abstract String b();
    }
}
