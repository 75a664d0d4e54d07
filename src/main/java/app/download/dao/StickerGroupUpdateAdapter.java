/*
 * Stores a StreamItem over its row in the StickerGroup table. createQuery's UPDATE has twenty-one
 * placeholders, eleven of them for columns before `id`, and bind fills them in that exact order,
 * ending with the WHERE id. A field reaches its column only through this shared position, so the
 * two methods must change together. A slip in one index would shift every later field into the
 * wrong column.
 */
package app.download.dao;

import app.download.model.StreamItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

public final class StickerGroupUpdateAdapter extends UpdateAdapter {
    public StickerGroupUpdateAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // UpdateAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        StreamItem streamItem = (StreamItem)entity;
        String streamUrl = streamItem.streamUrl;
        if(streamUrl == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(streamUrl, 1);
        }
        // isLive is stored as 1 or 0 in `needPay`. bufferSize and timeout fill `type` and
        // `position`.
        statement.bindLong(2, ((long)(streamItem.isLive ? 1 : 0)));
        statement.bindLong(3, streamItem.bufferSize);
        statement.bindLong(4, streamItem.timeout);
        String userAgent = streamItem.userAgent;
        if(userAgent == null) {
            statement.bindNull(5);
        }
        else {
            statement.bindString(userAgent, 5);
        }
        String referer = streamItem.referer;
        if(referer == null) {
            statement.bindNull(6);
        }
        else {
            statement.bindString(referer, 6);
        }
        // contentLength and retryCount fill `downloadTime` and `shopPosition`.
        statement.bindLong(7, streamItem.contentLength);
        statement.bindLong(8, streamItem.retryCount);
        String protocol = streamItem.protocol;
        if(protocol == null) {
            statement.bindNull(9);
        }
        else {
            statement.bindString(protocol, 9);
        }
        String token = streamItem.token;
        if(token == null) {
            statement.bindNull(10);
        }
        else {
            statement.bindString(token, 10);
        }
        // state fills `stickerSize`, the last column before `id`.
        statement.bindLong(11, streamItem.state);
        // Slot 12 is `id` and receives the same timestamp as slot 21 in the WHERE clause. For
        // timestamp 11 the statement sets `id` = 11 where `id` = 11, so the id does not move.
        statement.bindLong(12, streamItem.timestamp);
        String name = streamItem.name;
        if(name == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(name, 13);
        }
        String mimeType = streamItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(14);
        }
        else {
            statement.bindString(mimeType, 14);
        }
        statement.bindLong(15, ((long)(streamItem.selected ? 1 : 0)));
        String title = streamItem.title;
        if(title == null) {
            statement.bindNull(16);
        }
        else {
            statement.bindString(title, 16);
        }
        String album = streamItem.album;
        if(album == null) {
            statement.bindNull(17);
        }
        else {
            statement.bindString(album, 17);
        }
        String path = streamItem.path;
        if(path == null) {
            statement.bindNull(18);
        }
        else {
            statement.bindString(path, 18);
        }
        String artist = streamItem.artist;
        if(artist == null) {
            statement.bindNull(19);
        }
        else {
            statement.bindString(artist, 19);
        }
        String thumbnailPath = streamItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(20);
        }
        else {
            statement.bindString(thumbnailPath, 20);
        }
        // id for the WHERE clause
        statement.bindLong(21, streamItem.timestamp);
    }

    @Override  // UpdateAdapter
    public final String createQuery() {
        // UPDATE OR ABORT stops only this statement on a constraint conflict and undoes its own
        // changes. If no row carries the bound id, no row changes.
        return "UPDATE OR ABORT `StickerGroup` SET `storeImg` = ?,`needPay` = ?,`type` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`downloadTime` = ?,`shopPosition` = ?,`displayImg` = ?,`modelImg` = ?,`stickerSize` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
