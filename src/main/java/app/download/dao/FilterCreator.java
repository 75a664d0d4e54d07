/*
 * Updates a Font row from a VideoItem. FontCreator.bindRow fills the 17 SET placeholders in the
 * insert's column order, and only the WHERE id is bound here.
 */
package app.download.dao;

import app.download.model.VideoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes a VideoItem back to its Font row (insertFont).
 */
public final class FilterCreator extends UpdateAdapter {
    public FilterCreator(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        VideoItem item = (VideoItem) entity;
        FontCreator.bindRow(statement, item);
        // Slot 18 matches the row by id. bindRow also writes this timestamp to id at slot 9, so
        // the key is unchanged, and an id with no row updates zero rows.
        statement.bindLong(18, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `Font` SET `fontType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`fontName` = ?,`shopPosition` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
