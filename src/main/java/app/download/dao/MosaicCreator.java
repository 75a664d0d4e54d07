/*
 * Inserts a PhotoItem as a CutoutBackground row, with 19 values bound inline.
 * RowReader.cutoutBackground reads the same columns back into the same fields, so a change to
 * either side must be made in both.
 */
package app.download.dao;

import app.download.model.PhotoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts a PhotoItem as a new CutoutBackground row (cutoutBackgroundInsertAdapter).
 */
public final class MosaicCreator extends InsertAdapter {
    public MosaicCreator(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        PhotoItem item = (PhotoItem) entity;
        // width and height fill cutoutBackgroundType and position, and favorite becomes needPay as
        // 1 or 0. scrollX and scrollY fill progress and downloadState.
        statement.bindLong(1, item.width);
        statement.bindLong(2, item.height);
        statement.bindLong(3, item.favorite ? 1 : 0);
        statement.bindLong(4, item.scrollX);
        statement.bindLong(5, item.scrollY);
        // locked becomes isHot as 1 or 0. location and caption fill cutoutGroupName and thumbHigh.
        statement.bindLong(6, item.locked ? 1 : 0);
        text(statement, 7, item.location);
        text(statement, 8, item.caption);
        // rotation and orientation go to the width and height columns.
        statement.bindLong(9, item.rotation);
        statement.bindLong(10, item.orientation);
        // Slot 11 is the id, taken from the timestamp. Slots 12 to 19 hold the common columns,
        // from fileName through versionCode.
        statement.bindLong(11, item.timestamp);
        text(statement, 12, item.name);
        text(statement, 13, item.mimeType);
        statement.bindLong(14, item.selected ? 1 : 0);
        text(statement, 15, item.title);
        text(statement, 16, item.album);
        text(statement, 17, item.path);
        text(statement, 18, item.artist);
        text(statement, 19, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a row that breaks a constraint fail the statement and undo its change,
        // rather than replace the stored row.
        return "INSERT OR ABORT INTO `CutoutBackground` (`cutoutBackgroundType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`cutoutGroupName`,`thumbHigh`,`width`,`height`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
