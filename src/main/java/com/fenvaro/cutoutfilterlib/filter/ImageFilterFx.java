package com.fenvaro.cutoutfilterlib.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Colour lookup-table filters. Each entry names a LUT image: n*n cells wide and n high, cell b at
 * column b*n + r and row g holds the colour for input (r, g, b) on an n-step grid. The native
 * library maps every pixel through it and mixes the result with the input by the intensity.
 */
public class ImageFilterFx extends ImageFilter {
    public Resources resources;
    public HashMap<Integer, Bitmap> lutCache = new HashMap<>();

    public ImageFilterFx(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void apply(Bitmap bitmap, Object representation) {
        FilterEntry entry = (FilterEntry) representation;
        Bitmap lut;
        synchronized (lutCache) {
            lut = lutCache.get(entry.lutResource);
            if (lut == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                lut = BitmapFactory.decodeResource(resources, entry.lutResource, options);
                lutCache.put(entry.lutResource, lut);
            }
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int lw = lut.getWidth(), lh = lut.getHeight();
        int[] table = new int[lw * lh];
        lut.getPixels(table, 0, lw, 0, 0, lw, lh);
        nativeApplyFilter(pixels, w, h, table, lw, lh, entry.intensity);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public native void nativeApplyFilter(int[] pixels, int width, int height, int[] lut, int lutWidth, int lutHeight, float intensity);

    public static class FilterEntry extends ImageFilter.Representation {
        public String name;
        public int lutResource;
        public float intensity = 1.0f;

        public FilterEntry(String name, int lutResource) {
            this.name = name;
            this.lutResource = lutResource;
        }

        @Override
        public FilterEntry copy() {
            FilterEntry copy = new FilterEntry(name, lutResource);
            copy.intensity = intensity;
            return copy;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
