/*
 * Deletes the StickerGroup row whose id is a StreamItem's timestamp. Only that value is bound, and
 * no row is removed when none matches.
 */
package app.download.dao;

import app.download.model.StreamItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

/**
 * Deletes StickerGroup rows by id (replaceFrames).
 */
public final class FrameUpdater extends UpdateAdapter {
    public FrameUpdater(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        StreamItem item = (StreamItem) entity;
        // The timestamp serves as the id, as it does in the Sticker statements.
        statement.bindLong(1, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `StickerGroup` WHERE `id` = ?";
    }
}
