package app.download.dao;

import app.download.model.SlideItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

/**
 * Deletes a SlideItem's Sticker row by its id (the item's timestamp), as the sticker catalogue copy
 * `CutoutStickerConfigFileParserWork` does for stickers that the catalogue marks deleted.
 */
public final class StickerDeleteAdapter extends UpdateAdapter {
    public StickerDeleteAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        statement.bindLong(1, ((SlideItem) entity).timestamp);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `Sticker` WHERE `id` = ?";
    }
}
