/*
 * Inserts MusicItems as CutoutStencilGroup rows, binding 15 values inline in the INSERT column
 * order. RowReader.cutoutStencilGroup maps the same columns back to the same fields.
 */
package app.download.dao;

import app.download.model.MusicItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts MusicItems as new CutoutStencilGroup rows (cutoutStencilGroupInsertAdapter).
 */
public final class MosaicDeleter extends InsertAdapter {
    public MosaicDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        MusicItem item = (MusicItem) entity;
        // artistName fills storeImg and isPlaying becomes needPay as 1 or 0. trackNumber and
        // discNumber fill cutoutStencilType and position.
        text(statement, 1, item.artistName);
        statement.bindLong(2, item.isPlaying ? 1 : 0);
        statement.bindLong(3, item.trackNumber);
        statement.bindLong(4, item.discNumber);
        // genre and lyricsPath go to bgColor and enName.
        text(statement, 5, item.genre);
        text(statement, 6, item.lyricsPath);
        // The timestamp is stored as the row id, followed by the common columns from fileName
        // through versionCode.
        statement.bindLong(7, item.timestamp);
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
        // OR ABORT fails the statement and undoes its change if a row breaks a constraint.
        return "INSERT OR ABORT INTO `CutoutStencilGroup` (`storeImg`,`needPay`,`cutoutStencilType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
