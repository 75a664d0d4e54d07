package app.sticker;

/** The editor that a decorative sticker reports to. */
public interface StickerTarget {
}
