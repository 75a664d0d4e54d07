/*
 * Writes a DocumentItem back over its row in the CutoutBackgroundGroup table. createQuery supplies
 * an UPDATE with sixteen placeholders, and bind fills them strictly by position: the n-th value
 * bound lands in the n-th column of the SET clause, and the last one goes to the WHERE clause.
 * Because nothing ties a field to a column except this shared order, changing one method without
 * the other silently writes fields into the wrong columns.
 */
package app.download.dao;

import app.download.model.DocumentItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class CutoutBackgroundGroupUpdateAdapter extends UpdateAdapter {
    public CutoutBackgroundGroupUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        DocumentItem documentItem = (DocumentItem)entity;
        String extension = documentItem.extension;
        if(extension == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(extension, 1);
        }
        // The statement binds integers, so booleans are stored as 1 or 0; here encrypted fills
        // `needPay`.
        statement.bindLong(2, ((long)(documentItem.encrypted ? 1 : 0)));
        statement.bindLong(3, documentItem.pageCount);
        statement.bindLong(4, documentItem.pageIndex);
        String author = documentItem.author;
        if(author == null) {
            statement.bindNull(5);
        }
        else {
            statement.bindString(author, 5);
        }
        String summary = documentItem.summary;
        if(summary == null) {
            statement.bindNull(6);
        }
        else {
            statement.bindString(summary, 6);
        }
        // timestamp fills slot 7, the `id` column, and is bound again as the WHERE value. For
        // timestamp 42 the statement becomes SET … `id` = 42 … WHERE `id` = 42, so the matched row
        // keeps its id. A row whose id differs from the timestamp is not touched.
        statement.bindLong(7, documentItem.timestamp);
        String name = documentItem.name;
        if(name == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(name, 8);
        }
        String mimeType = documentItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(mimeType, 9);
        }
        statement.bindLong(10, ((long)(documentItem.selected ? 1 : 0)));
        String title = documentItem.title;
        if(title == null) {
            statement.bindNull(11);
        }
        else {
            statement.bindString(title, 11);
        }
        String album = documentItem.album;
        if(album == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(album, 12);
        }
        String path = documentItem.path;
        if(path == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(path, 13);
        }
        String artist = documentItem.artist;
        if(artist == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(artist, 14);
        }
        String thumbnailPath = documentItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(15);
        }
        else {
            statement.bindString(thumbnailPath, 15);
        }
        // id for the WHERE clause
        statement.bindLong(16, documentItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // OR ABORT means a constraint conflict ends only this statement and undoes its own
        // changes. Earlier statements in a surrounding transaction are kept. The column list must
        // stay in step with the binding order in bind.
        return "UPDATE OR ABORT `CutoutBackgroundGroup` SET `storeImg` = ?,`needPay` = ?,`cutoutBackgroundType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
