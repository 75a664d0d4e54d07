/*
 * Deletes the Font row whose id equals a VideoItem's timestamp, binding only that one value.
 */
package app.download.dao;

import app.download.model.VideoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

/**
 * Deletes Font rows by id.
 */
public final class FontDeleter extends UpdateAdapter {
    public FontDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        VideoItem item = (VideoItem) entity;
        // The item's other fields are ignored. An item whose timestamp matches no id deletes
        // nothing.
        statement.bindLong(1, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `Font` WHERE `id` = ?";
    }
}
