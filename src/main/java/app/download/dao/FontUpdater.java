/*
 * Updates a FontGroup row from an ArchiveItem. FrameCreator.bindRow fills the 15 SET placeholders
 * in the insert's column order, and the id check is bound here.
 */
package app.download.dao;

import app.download.model.ArchiveItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes an ArchiveItem back to its FontGroup row (fontGroupUpdateAdapter).
 */
public final class FontUpdater extends UpdateAdapter {
    public FontUpdater(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        ArchiveItem item = (ArchiveItem) entity;
        FrameCreator.bindRow(statement, item);
        // Slot 16 is the WHERE id. bindRow wrote the same timestamp to id at slot 7, so the key
        // stays, and an absent id changes no row.
        statement.bindLong(16, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `FontGroup` SET `storeImg` = ?,`needPay` = ?,`fontType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
