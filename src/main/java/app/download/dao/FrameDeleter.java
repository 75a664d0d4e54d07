/*
 * Inserts DocumentItems as CutoutBackgroundGroup rows, binding all 15 values inline.
 * RowReader.cutoutBackgroundGroup reads the same columns back into the same fields, so a change on
 * either side must be made on both.
 */
package app.download.dao;

import app.download.model.DocumentItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts DocumentItems as new CutoutBackgroundGroup rows (cutoutBackgroundGroupInsertAdapter).
 */
public final class FrameDeleter extends InsertAdapter {
    public FrameDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        DocumentItem item = (DocumentItem) entity;
        // extension fills storeImg and encrypted becomes needPay as 1 or 0. pageCount and
        // pageIndex fill cutoutBackgroundType and position.
        text(statement, 1, item.extension);
        statement.bindLong(2, item.encrypted ? 1 : 0);
        statement.bindLong(3, item.pageCount);
        statement.bindLong(4, item.pageIndex);
        // author and summary go to bgColor and enName.
        text(statement, 5, item.author);
        text(statement, 6, item.summary);
        // The timestamp is stored as the id; the reader passes that id column to the DocumentItem
        // constructor.
        statement.bindLong(7, item.timestamp);
        // Slots 8 to 15 hold the columns common to the group tables, from fileName through
        // versionCode.
        text(statement, 8, item.name);
        text(statement, 9, item.mimeType);
        statement.bindLong(10, item.selected ? 1 : 0);
        text(statement, 11, item.title);
        text(statement, 12, item.album);
        text(statement, 13, item.path);
        text(statement, 14, item.artist);
        text(statement, 15, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // OR ABORT fails the statement and undoes its change when a row breaks a constraint,
        // instead of replacing the stored row.
        return "INSERT OR ABORT INTO `CutoutBackgroundGroup` (`storeImg`,`needPay`,`cutoutBackgroundType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
