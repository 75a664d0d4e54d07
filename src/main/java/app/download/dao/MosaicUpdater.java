/*
 * Inserts a LocationItem as a Mosaic row. bindRow holds the 17-column order and is reused by
 * CutoutStencilUpdater for its SET list, which then binds the id after it. Reordering the INSERT
 * columns here must therefore be matched in that UPDATE.
 */
package app.download.dao;

import app.download.model.LocationItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts a LocationItem as a new Mosaic row.
 */
public final class MosaicUpdater extends InsertAdapter {
    public MosaicUpdater(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        // Delegating here keeps the insert and the update from drifting apart in column order.
        bindRow(statement, (LocationItem) entity);
    }

    /** The row's columns in the query's order; the update adapter binds the same before the id. */
    static void bindRow(SqliteStatement statement, LocationItem item) {
        // latitudeIndex and longitudeIndex fill mosaicType and position, and hasGps becomes
        // needPay as 1 or 0.
        statement.bindLong(1, item.latitudeIndex);
        statement.bindLong(2, item.longitudeIndex);
        statement.bindLong(3, item.hasGps ? 1 : 0);
        // altitude and accuracy fill progress and downloadState, and isMoving becomes isHot as 1
        // or 0.
        statement.bindLong(4, item.altitude);
        statement.bindLong(5, item.accuracy);
        statement.bindLong(6, item.isMoving ? 1 : 0);
        // address goes to mosaicHeightThumb and sourceIndex to mosaicId.
        text(statement, 7, item.address);
        statement.bindLong(8, item.sourceIndex);
        // The timestamp is the id column; CutoutStencilUpdater binds it again at slot 18 to find
        // the row.
        statement.bindLong(9, item.timestamp);
        // Slots 10 to 17 hold the common columns, ending with thumbnailPath in versionCode.
        text(statement, 10, item.name);
        text(statement, 11, item.mimeType);
        statement.bindLong(12, item.selected ? 1 : 0);
        text(statement, 13, item.title);
        text(statement, 14, item.album);
        text(statement, 15, item.path);
        text(statement, 16, item.artist);
        text(statement, 17, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a row that breaks a constraint fail this statement and undo its change.
        return "INSERT OR ABORT INTO `Mosaic` (`mosaicType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`mosaicHeightThumb`,`mosaicId`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
