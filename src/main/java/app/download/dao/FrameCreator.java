/*
 * Inserts ArchiveItems as FontGroup rows. bindRow keeps the field-to-column order and is shared
 * with FontUpdater, so both statements' column lists must stay in step with it.
 */
package app.download.dao;

import app.download.model.ArchiveItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts ArchiveItems as new FontGroup rows (fontGroupInsertAdapter).
 */
public final class FrameCreator extends InsertAdapter {
    public FrameCreator(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        bindRow(statement, (ArchiveItem) entity);
    }

    /** The row's columns in the query's order; the update adapter binds the same before the id. */
    static void bindRow(SqliteStatement statement, ArchiveItem item) {
        // Slots follow the INSERT list: entryType to storeImg, compressed to needPay as 1 or 0,
        // entryCount to fontType, and entryIndex to position.
        text(statement, 1, item.entryType);
        statement.bindLong(2, item.compressed ? 1 : 0);
        statement.bindLong(3, item.entryCount);
        statement.bindLong(4, item.entryIndex);
        // password goes to bgColor and comment to enName, both through the text helper.
        text(statement, 5, item.password);
        text(statement, 6, item.comment);
        // The timestamp is stored as the id, which FontUpdater binds again at slot 16 to find the
        // row.
        statement.bindLong(7, item.timestamp);
        // From slot 8 the common columns follow, ending with thumbnailPath in versionCode at slot
        // 15.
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
        // OR ABORT makes a row that breaks a constraint fail the statement and undo its change,
        // rather than replace the stored row.
        return "INSERT OR ABORT INTO `FontGroup` (`storeImg`,`needPay`,`fontType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
