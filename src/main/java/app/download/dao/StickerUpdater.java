/*
 * Updates a CutoutStencil row. bind hands the leading placeholders to CutoutStencilDeleter.bindRow
 * and binds only the final id itself. The SET list has 41 columns, so the binder must fill exactly
 * those 41 slots in this order.
 */
package app.download.dao;

import app.download.model.CutoutStencil;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes a CutoutStencil back to its row (insertCutoutStencil).
 */
public final class StickerUpdater extends UpdateAdapter {
    public StickerUpdater(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        CutoutStencil item = (CutoutStencil) entity;
        CutoutStencilDeleter.bindRow(statement, item);
        // Slot 42 is the WHERE id, coming after the 41 SET columns. An id that matches no row
        // leaves the table unchanged.
        statement.bindLong(42, item.timestamp);
    }

    @Override
    public String createQuery() {
        // RowReader.cutoutStencil reads these same columns, so adding a column means changing this
        // list, the binder and that reader together. OR ABORT fails the statement and undoes its
        // change on a constraint breach.
        return "UPDATE OR ABORT `CutoutStencil` SET `cutoutStencilType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`cutoutGroupName` = ?,`cutoutThumbPath` = ?,`cutoutThumbHigh` = ?,`cutoutCoverPath` = ?,`cutoutBackgroundPath` = ?,`cutoutX` = ?,`cutoutY` = ?,`isCutoutTransparent` = ?,`isBackgroundColor` = ?,`cutoutBackgroundColor` = ?,`cutoutWidth` = ?,`cutoutHeight` = ?,`cutoutScale` = ?,`cutoutFilterName` = ?,`cutoutStrokePosition` = ?,`cutoutCoverLocalPath` = ?,`cutoutBackgroundLocalPath` = ?,`cutoutCoverName` = ?,`cutoutBackgroundName` = ?,`cutoutThumbName` = ?,`cutoutThumbLocalPath` = ?,`isCutoutCenter` = ?,`cutoutStrokeColorPosition` = ?,`cutoutStrokeColor` = ?,`cutoutRotate` = ?,`isCutoutShow` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
