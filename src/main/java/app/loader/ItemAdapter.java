package app.loader;

import android.graphics.RectF;

/** A canvas item with a picture: its bounds, its image and the actions of its corner icons. */
public interface ItemAdapter {
    RectF getSourceBounds();

    void setImage(Object image);

    void onRemove();

    void onMirror();

    void clear();

    void release();
}
