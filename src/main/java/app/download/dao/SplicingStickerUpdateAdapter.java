/*
 * Updates a SplicingSticker row from a MovieItem. This table has one more column than the other
 * sticker tables, `isSvg`, so there are seventeen placeholders: the SET columns in order, then the
 * WHERE id. bind fills them strictly by that position.
 */
package app.download.dao;

import app.download.model.MovieItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class SplicingStickerUpdateAdapter extends UpdateAdapter {
    public SplicingStickerUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        MovieItem movieItem = (MovieItem)entity;
        statement.bindLong(1, movieItem.movieWidth);
        statement.bindLong(2, movieItem.movieHeight);
        statement.bindLong(3, ((long)(movieItem.hasSound ? 1 : 0)));
        statement.bindLong(4, movieItem.chapterIndex);
        statement.bindLong(5, movieItem.chapterCount);
        statement.bindLong(6, ((long)(movieItem.hasChapters ? 1 : 0)));
        statement.bindLong(7, ((long)(movieItem.isHdr ? 1 : 0)));
        // Because of the extra `isSvg` column, the timestamp lands in `id` at slot 8 here, not
        // slot 7, and every later slot is one higher than in the other sticker adapters. For
        // timestamp 4 the statement sets `id` = 4 where `id` = 4, so the id is unchanged.
        statement.bindLong(8, movieItem.timestamp);
        String name = movieItem.name;
        if(name == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(name, 9);
        }
        String mimeType = movieItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(10);
        }
        else {
            statement.bindString(mimeType, 10);
        }
        statement.bindLong(11, ((long)(movieItem.selected ? 1 : 0)));
        String title = movieItem.title;
        if(title == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(title, 12);
        }
        String album = movieItem.album;
        if(album == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(album, 13);
        }
        String path = movieItem.path;
        if(path == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(path, 14);
        }
        String artist = movieItem.artist;
        if(artist == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(artist, 15);
        }
        String thumbnailPath = movieItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(16);
        }
        else {
            statement.bindString(thumbnailPath, 16);
        }
        // id for the WHERE clause
        statement.bindLong(17, movieItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // OR ABORT limits a constraint failure to this statement and its own changes. An unmatched
        // id updates nothing.
        return "UPDATE OR ABORT `SplicingSticker` SET `splicingType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`isSvg` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
