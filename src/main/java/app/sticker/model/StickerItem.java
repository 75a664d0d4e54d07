package app.sticker.model;

/** What a sticker layer is asked for; named only as a type argument. */
public interface StickerItem {
}
