/*
 * Saves a MusicItem over its row in the CutoutStencilGroup table. createQuery gives an UPDATE with
 * sixteen placeholders, and bind fills them in the order the SET clause lists its columns, with
 * the last one used for the WHERE clause. Field and column are linked only by this position, so
 * any change to the column list needs a matching change in the binding order.
 */
package app.download.dao;

import app.download.model.MusicItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class CutoutStencilGroupUpdateAdapter extends UpdateAdapter {
    public CutoutStencilGroupUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        MusicItem musicItem = (MusicItem)entity;
        String artistName = musicItem.artistName;
        if(artistName == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(artistName, 1);
        }
        // isPlaying is stored as 1 or 0 in `needPay`. trackNumber and discNumber then fill
        // `cutoutStencilType` and `position`.
        statement.bindLong(2, ((long)(musicItem.isPlaying ? 1 : 0)));
        statement.bindLong(3, musicItem.trackNumber);
        statement.bindLong(4, musicItem.discNumber);
        String genre = musicItem.genre;
        if(genre == null) {
            statement.bindNull(5);
        }
        else {
            statement.bindString(genre, 5);
        }
        String lyricsPath = musicItem.lyricsPath;
        if(lyricsPath == null) {
            statement.bindNull(6);
        }
        else {
            statement.bindString(lyricsPath, 6);
        }
        // timestamp fills slot 7, which is `id`, and is bound again at slot 16 for WHERE. For
        // timestamp 5 the update reads SET `id` = 5 … WHERE `id` = 5, so the id is rewritten to
        // the value it already had.
        statement.bindLong(7, musicItem.timestamp);
        String name = musicItem.name;
        if(name == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(name, 8);
        }
        String mimeType = musicItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(mimeType, 9);
        }
        statement.bindLong(10, ((long)(musicItem.selected ? 1 : 0)));
        String title = musicItem.title;
        if(title == null) {
            statement.bindNull(11);
        }
        else {
            statement.bindString(title, 11);
        }
        String album = musicItem.album;
        if(album == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(album, 12);
        }
        String path = musicItem.path;
        if(path == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(path, 13);
        }
        String artist = musicItem.artist;
        if(artist == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(artist, 14);
        }
        String thumbnailPath = musicItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(thumbnailPath, 15);
        }
        // id for the WHERE clause
        statement.bindLong(16, musicItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // OR ABORT makes a constraint conflict cancel just this statement and undo its own
        // changes. A missing id updates no rows.
        return "UPDATE OR ABORT `CutoutStencilGroup` SET `storeImg` = ?,`needPay` = ?,`cutoutStencilType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
