package app.listener;

import app.download.model.SlideItem;

/** Receives the sticker tapped in a sticker group's grid. */
public interface OnStickerSelectListener {
    void onStickerSelected(SlideItem sticker);
}
