/*
 * Updates a Mosaic row from a LocationItem by reusing MosaicUpdater.bindRow. The 17 SET
 * placeholders therefore get the same columns in the same order as the insert, and only the WHERE
 * slot is added here.
 */
package app.download.dao;

import app.download.model.LocationItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes a LocationItem back to its Mosaic row (insertMosaic).
 */
public final class CutoutStencilUpdater extends UpdateAdapter {
    public CutoutStencilUpdater(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        LocationItem item = (LocationItem) entity;
        MosaicUpdater.bindRow(statement, item);
        // Slot 18 is the WHERE id. bindRow already wrote this same timestamp into the id column at
        // slot 9, so the row keeps its key, and an id with no stored row updates nothing.
        statement.bindLong(18, item.timestamp);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a SET that breaks a constraint fail this statement and undo its change,
        // rather than replace any row.
        return "UPDATE OR ABORT `Mosaic` SET `mosaicType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`mosaicHeightThumb` = ?,`mosaicId` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
