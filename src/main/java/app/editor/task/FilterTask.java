/*
 * Produces a filtered picture of a subject. apply copies the source bitmap, runs the colour filter
 * looked up in the registry, then the edge filter, and returns the copy; doInBackground runs it on
 * a worker thread and onPostExecute gives the result to the sticker. Callers set filter and
 * sticker before execute.
 */
package app.editor.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import app.editor.model.FilterSource;
import app.sticker.element.BackgroundSticker;

import com.fenvaro.cutoutfilterlib.filter.FilterRegistry;
import com.fenvaro.cutoutfilterlib.filter.ImageEdge;
import com.fenvaro.cutoutfilterlib.filter.ImageFilter;

/**
 * Renders the subject's colour filter (filterRef) and then its edge filter (filter) on a copy of
 * the unfiltered source, off the main thread, and shows the result on the sticker.
 */
public class FilterTask extends AsyncTask<Void, Void, Bitmap> {
    public FilterSource source;
    public FilterRegistry registry;
    public Pair filterRef;
    public Pair filter;
    public BackgroundSticker sticker;

    public FilterTask(FilterSource source, FilterRegistry registry, Pair filterRef) {
        this.source = source;
        this.registry = registry;
        this.filterRef = filterRef;
    }

    public Bitmap apply() {
        if (source.bitmap == null) {
            return null;
        }
        // Filters change the bitmap in place, so a mutable copy keeps the source unfiltered for
        // later runs.
        Bitmap bitmap = source.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filterRef != null && registry != null) {
            ImageFilter colourFilter = registry.filterByClass.get(filterRef.first);
            colourFilter.apply(bitmap, filterRef.second);
        }
        // Without a registry the edge filter still runs, on a new ImageEdge.
        if (filter != null) {
            (registry != null ? registry.imageEdge : new ImageEdge()).apply(bitmap, filter.second);
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return apply();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result leaves the sticker's picture unchanged.
        if (sticker != null && bitmap != null) {
            sticker.sourceBitmap = bitmap;
            sticker.refresh();
        }
    }
}
