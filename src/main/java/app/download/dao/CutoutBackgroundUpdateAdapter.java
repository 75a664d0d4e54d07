/*
 * Copies a PhotoItem onto its row in the CutoutBackground table. createQuery returns an UPDATE
 * with twenty placeholders, and bind fills them in the same order as the columns listed in the SET
 * clause, then binds the last one for the WHERE clause. Since position is the only link between a
 * field and its column, adding or reordering a column means editing both methods in step.
 */
package app.download.dao;

import app.download.model.PhotoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class CutoutBackgroundUpdateAdapter extends UpdateAdapter {
    public CutoutBackgroundUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        PhotoItem photoItem = (PhotoItem)entity;
        statement.bindLong(1, photoItem.width);
        statement.bindLong(2, photoItem.height);
        // Booleans become 1 or 0. favorite fills `needPay`, and locked fills `isHot` at slot 6.
        statement.bindLong(3, ((long)(photoItem.favorite ? 1 : 0)));
        statement.bindLong(4, photoItem.scrollX);
        statement.bindLong(5, photoItem.scrollY);
        statement.bindLong(6, ((long)(photoItem.locked ? 1 : 0)));
        String location = photoItem.location;
        if(location == null) {
            statement.bindNull(7);
        }
        else {
            statement.bindString(location, 7);
        }
        String caption = photoItem.caption;
        if(caption == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(caption, 8);
        }
        // rotation and orientation fill the `width` and `height` columns at slots 9 and 10, while
        // the item's own width and height went to slots 1 and 2.
        statement.bindLong(9, photoItem.rotation);
        statement.bindLong(10, photoItem.orientation);
        // Slot 11 is the `id` column and gets the same timestamp as slot 20 in the WHERE clause.
        // With timestamp 7, the statement sets `id` = 7 only on the row whose id is already 7, so
        // the id never changes.
        statement.bindLong(11, photoItem.timestamp);
        String name = photoItem.name;
        if(name == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(name, 12);
        }
        String mimeType = photoItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(mimeType, 13);
        }
        statement.bindLong(14, ((long)(photoItem.selected ? 1 : 0)));
        String title = photoItem.title;
        if(title == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(title, 15);
        }
        String album = photoItem.album;
        if(album == null) {
            statement.bindNull(16);
        }
        else {
            statement.bindString(album, 16);
        }
        String path = photoItem.path;
        if(path == null) {
            statement.bindNull(17);
        }
        else {
            statement.bindString(path, 17);
        }
        String artist = photoItem.artist;
        if(artist == null) {
            statement.bindNull(18);
        }
        else {
            statement.bindString(artist, 18);
        }
        String thumbnailPath = photoItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(19);
        }
        else {
            statement.bindString(thumbnailPath, 19);
        }
        // id for the WHERE clause
        statement.bindLong(20, photoItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // UPDATE OR ABORT stops this one statement on a constraint conflict and rolls back only
        // its own changes. If no row has the bound id, nothing is updated.
        return "UPDATE OR ABORT `CutoutBackground` SET `cutoutBackgroundType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`cutoutGroupName` = ?,`thumbHigh` = ?,`width` = ?,`height` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
