/*
 * Gives InsertAdapter an INSERT OR ABORT statement for CutoutStencil rows and binds each entity's
 * forty-one values to it, with index n going to the n-th listed column. bind only casts the entity
 * and forwards it to bindRow, which is static and package-visible so other code in the package can
 * reuse the same column order.
 */
package app.download.dao;

import app.download.model.CutoutStencil;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts a CutoutStencil as a new row (cutoutStencilInsertAdapter).
 */
public final class CutoutStencilDeleter extends InsertAdapter {
    public CutoutStencilDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        // An entity that is not a CutoutStencil fails this cast before anything is bound.
        bindRow(statement, (CutoutStencil) entity);
    }

    /** The row's columns in the query's order; the update adapter binds the same before the id. */
    static void bindRow(SqliteStatement statement, CutoutStencil item) {
        // Indexes map one to one onto createQuery's column list. Adding a column means renumbering
        // every later bind and adding a placeholder, or values shift into the wrong columns.
        statement.bindLong(1, item.cutoutStencilType);
        statement.bindLong(2, item.position);
        // Booleans such as needPay, isHot and the isCutout flags are stored as 1 or 0, since
        // SQLite has no boolean type.
        statement.bindLong(3, item.needPay ? 1 : 0);
        statement.bindLong(4, item.progress);
        statement.bindLong(5, item.downloadState);
        statement.bindLong(6, item.isHot ? 1 : 0);
        // Every string goes through the shared text() helper rather than a direct bindString call.
        text(statement, 7, item.cutoutGroupName);
        text(statement, 8, item.cutoutThumbPath);
        text(statement, 9, item.cutoutThumbHigh);
        text(statement, 10, item.cutoutCoverPath);
        text(statement, 11, item.cutoutBackgroundPath);
        statement.bindLong(12, item.cutoutX);
        statement.bindLong(13, item.cutoutY);
        statement.bindLong(14, item.isCutoutTransparent ? 1 : 0);
        statement.bindLong(15, item.isBackgroundColor ? 1 : 0);
        text(statement, 16, item.cutoutBackgroundColor);
        statement.bindLong(17, item.cutoutWidth);
        statement.bindLong(18, item.cutoutHeight);
        statement.bindLong(19, item.cutoutScale);
        text(statement, 20, item.cutoutFilterName);
        statement.bindLong(21, item.cutoutStrokePosition);
        text(statement, 22, item.cutoutCoverLocalPath);
        text(statement, 23, item.cutoutBackgroundLocalPath);
        text(statement, 24, item.cutoutCoverName);
        text(statement, 25, item.cutoutBackgroundName);
        text(statement, 26, item.cutoutThumbName);
        text(statement, 27, item.cutoutThumbLocalPath);
        statement.bindLong(28, item.isCutoutCenter ? 1 : 0);
        statement.bindLong(29, item.cutoutStrokeColorPosition);
        text(statement, 30, item.cutoutStrokeColor);
        statement.bindLong(31, item.cutoutRotate);
        statement.bindLong(32, item.isCutoutShow ? 1 : 0);
        // Indexes 33 to 41 fill the columns from `id` through `versionCode` in turn, starting with
        // timestamp into `id`.
        statement.bindLong(33, item.timestamp);
        text(statement, 34, item.name);
        text(statement, 35, item.mimeType);
        statement.bindLong(36, item.selected ? 1 : 0);
        text(statement, 37, item.title);
        text(statement, 38, item.album);
        text(statement, 39, item.path);
        text(statement, 40, item.artist);
        text(statement, 41, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // On OR ABORT, a row clashing on a unique key, such as an existing id, fails this
        // statement and undoes its changes, while earlier statements in the same transaction stay.
        return "INSERT OR ABORT INTO `CutoutStencil` (`cutoutStencilType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`cutoutGroupName`,`cutoutThumbPath`,`cutoutThumbHigh`,`cutoutCoverPath`,`cutoutBackgroundPath`,`cutoutX`,`cutoutY`,`isCutoutTransparent`,`isBackgroundColor`,`cutoutBackgroundColor`,`cutoutWidth`,`cutoutHeight`,`cutoutScale`,`cutoutFilterName`,`cutoutStrokePosition`,`cutoutCoverLocalPath`,`cutoutBackgroundLocalPath`,`cutoutCoverName`,`cutoutBackgroundName`,`cutoutThumbName`,`cutoutThumbLocalPath`,`isCutoutCenter`,`cutoutStrokeColorPosition`,`cutoutStrokeColor`,`cutoutRotate`,`isCutoutShow`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
