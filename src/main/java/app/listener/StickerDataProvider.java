package app.listener;

/** The editor's source of sticker layers, handed to the sticker panel by its BackgroundHost. */
public interface StickerDataProvider {
}
