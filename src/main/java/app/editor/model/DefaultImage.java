package app.editor.model;

import belbenor.cutout.backgroundchanger.R;

public final class DefaultImage {

    public int resId;

    public int fallback;

    /**
     * Leaves resId and fallback at zero, so no image is selected.
     */
    public DefaultImage() {}

    // Only this constructor selects the original image.
    public DefaultImage(int variant) {
        // The variant argument is never read; every call picks the same resource.
        resId = R.mipmap.original;
        fallback = 0;
    }
}
