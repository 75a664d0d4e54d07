package app.callback;

import app.editor.model.CanvasSize;

/** The editor as the background sheet's callback, handed to the sheet by its BackgroundHost. */
public interface BackgroundCallback {
    void onDragBackground(Object item, boolean immediately);

    void onDragLoading(boolean loading);

    void onDragRatio(float ratio, boolean fromStencil);

    void onDragBackgroundBar(int type);

    void onDragMixProgress(int blur);

    void resetBackgroundType(CanvasSize size);

    void onBackgroundDismissed();
}
