/*
 * Writes an AudioItem over its row in the PosterSticker table. bind fills createQuery's sixteen
 * placeholders by position, following the SET clause's column order, and the last placeholder goes
 * to the WHERE id. Reordering a column in one method without the other would shift every later
 * field into the wrong column.
 */
package app.download.dao;

import app.download.model.AudioItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class PosterStickerUpdateAdapter extends UpdateAdapter {
    public PosterStickerUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        AudioItem audioItem = (AudioItem)entity;
        statement.bindLong(1, audioItem.sampleRate);
        statement.bindLong(2, audioItem.channels);
        // isLooping fills `needPay` and isMuted fills `isHot`, each stored as 1 or 0.
        statement.bindLong(3, ((long)(audioItem.isLooping ? 1 : 0)));
        statement.bindLong(4, audioItem.startOffset);
        statement.bindLong(5, audioItem.endOffset);
        statement.bindLong(6, ((long)(audioItem.isMuted ? 1 : 0)));
        // Slot 7 is `id`, and it holds the same timestamp as the WHERE slot. For timestamp 9 the
        // statement sets `id` = 9 where `id` = 9, leaving the id as it was.
        statement.bindLong(7, audioItem.timestamp);
        String name = audioItem.name;
        if(name == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(name, 8);
        }
        String mimeType = audioItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(mimeType, 9);
        }
        statement.bindLong(10, ((long)(audioItem.selected ? 1 : 0)));
        String title = audioItem.title;
        if(title == null) {
            statement.bindNull(11);
        }
        else {
            statement.bindString(title, 11);
        }
        String album = audioItem.album;
        if(album == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(album, 12);
        }
        String path = audioItem.path;
        if(path == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(path, 13);
        }
        String artist = audioItem.artist;
        if(artist == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(artist, 14);
        }
        String thumbnailPath = audioItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(thumbnailPath, 15);
        }
        // id for the WHERE clause
        statement.bindLong(16, audioItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // OR ABORT ends only this statement on a constraint conflict and undoes its own changes. A
        // row with any other id is left alone.
        return "UPDATE OR ABORT `PosterSticker` SET `posterType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
