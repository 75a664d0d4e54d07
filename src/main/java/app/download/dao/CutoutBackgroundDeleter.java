/*
 * Gives InsertAdapter the insert statement's text and binds one StreamItem's twenty fields to its
 * placeholders. Index n fills the n-th column named in createQuery.
 */
package app.download.dao;

import app.download.model.StreamItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts new StickerGroup rows (replaceCutoutBackgrounds), replacing a row with the same id.
 */
public final class CutoutBackgroundDeleter extends InsertAdapter {
    public CutoutBackgroundDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        // Every entity must be a StreamItem; anything else fails this cast before any value is
        // bound.
        StreamItem item = (StreamItem) entity;
        text(statement, 1, item.streamUrl);
        // Booleans are stored as 1 or 0, since SQLite has no boolean column type.
        statement.bindLong(2, item.isLive ? 1 : 0);
        statement.bindLong(3, item.bufferSize);
        statement.bindLong(4, item.timeout);
        text(statement, 5, item.userAgent);
        text(statement, 6, item.referer);
        statement.bindLong(7, item.contentLength);
        statement.bindLong(8, item.retryCount);
        text(statement, 9, item.protocol);
        text(statement, 10, item.token);
        statement.bindLong(11, item.state);
        statement.bindLong(12, item.timestamp);
        text(statement, 13, item.name);
        text(statement, 14, item.mimeType);
        statement.bindLong(15, item.selected ? 1 : 0);
        text(statement, 16, item.title);
        text(statement, 17, item.album);
        text(statement, 18, item.path);
        text(statement, 19, item.artist);
        text(statement, 20, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // Column order must match the bind indexes 1 to 20. For example, index 12 (timestamp)
        // fills `id`, so adding a column means renumbering later binds and adding a placeholder.
        return "INSERT OR REPLACE INTO `StickerGroup` (`storeImg`,`needPay`,`type`,`position`,`bgColor`,`enName`,`downloadTime`,`shopPosition`,`displayImg`,`modelImg`,`stickerSize`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
