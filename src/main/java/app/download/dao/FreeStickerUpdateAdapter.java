/*
 * Updates a FreeSticker row from an ImageItem. bind fills sixteen placeholders in the same order
 * as the columns in createQuery's SET clause, and the final placeholder carries the id for the
 * WHERE clause. Since columns are matched only by position, the two methods must change together.
 */
package app.download.dao;

import app.download.model.ImageItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class FreeStickerUpdateAdapter extends UpdateAdapter {
    public FreeStickerUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        ImageItem imageItem = (ImageItem)entity;
        statement.bindLong(1, imageItem.imageWidth);
        statement.bindLong(2, imageItem.imageHeight);
        // isFavorite fills `needPay` and isEdited fills `isHot`, each as 1 or 0.
        statement.bindLong(3, ((long)(imageItem.isFavorite ? 1 : 0)));
        statement.bindLong(4, imageItem.rotationDegrees);
        statement.bindLong(5, imageItem.exposure);
        statement.bindLong(6, ((long)(imageItem.isEdited ? 1 : 0)));
        // timestamp is written into the `id` column at slot 7 and reused at slot 16 as the match
        // key. For timestamp 3, `id` is set to 3 on the row whose id is 3, so the id stays the
        // same.
        statement.bindLong(7, imageItem.timestamp);
        String name = imageItem.name;
        if(name == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(name, 8);
        }
        String mimeType = imageItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(mimeType, 9);
        }
        statement.bindLong(10, ((long)(imageItem.selected ? 1 : 0)));
        String title = imageItem.title;
        if(title == null) {
            statement.bindNull(11);
        }
        else {
            statement.bindString(title, 11);
        }
        String album = imageItem.album;
        if(album == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(album, 12);
        }
        String path = imageItem.path;
        if(path == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(path, 13);
        }
        String artist = imageItem.artist;
        if(artist == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(artist, 14);
        }
        String thumbnailPath = imageItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(thumbnailPath, 15);
        }
        // id for the WHERE clause
        statement.bindLong(16, imageItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // OR ABORT cancels only this statement, with its own changes, if a constraint conflicts.
        // If no row has the bound id, nothing changes.
        return "UPDATE OR ABORT `FreeSticker` SET `freeType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
