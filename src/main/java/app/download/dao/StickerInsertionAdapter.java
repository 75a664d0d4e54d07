/*
 * Inserts a SlideItem as a row of the Sticker table. createQuery lists fourteen columns and bind
 * fills the fourteen placeholders in that same order. Unlike the update adapters, there is no
 * WHERE slot. The id comes from the timestamp, and an existing row with the same key is replaced
 * instead of causing an error.
 */
package app.download.dao;

import app.download.model.SlideItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

public final class StickerInsertionAdapter extends InsertAdapter {
    public StickerInsertionAdapter(DownLoadDatabase database) {
        super(database);
    }

    @Override  // InsertAdapter
    public final void bind(SqliteStatement statement, Object entity) {
        SlideItem slideItem = (SlideItem)entity;
        statement.bindLong(1, slideItem.slideIndex);
        statement.bindLong(2, slideItem.startTime);
        statement.bindLong(3, slideItem.endTime);
        statement.bindLong(4, slideItem.transitionTime);
        statement.bindLong(5, ((long)(slideItem.autoPlay ? 1 : 0)));
        // timestamp is the value inserted into `id`. For example, inserting an item with timestamp
        // 8 when a row with id 8 already exists replaces that row.
        statement.bindLong(6, slideItem.timestamp);
        String name = slideItem.name;
        if(name == null) {
            statement.bindNull(7);
        }
        else {
            statement.bindString(name, 7);
        }
        String mimeType = slideItem.mimeType;
        if(mimeType == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindString(mimeType, 8);
        }
        statement.bindLong(9, ((long)(slideItem.selected ? 1 : 0)));
        String title = slideItem.title;
        if(title == null) {
            statement.bindNull(10);
        }
        else {
            statement.bindString(title, 10);
        }
        String album = slideItem.album;
        if(album == null) {
            statement.bindNull(11);
        }
        else {
            statement.bindString(album, 11);
        }
        String path = slideItem.path;
        if(path == null) {
            statement.bindNull(12);
        }
        else {
            statement.bindString(path, 12);
        }
        String artist = slideItem.artist;
        if(artist == null) {
            statement.bindNull(13);
        }
        else {
            statement.bindString(artist, 13);
        }
        String thumbnailPath = slideItem.thumbnailPath;
        if(thumbnailPath == null) {
            statement.bindNull(14);
            // Slot 14 is the last placeholder, so returning here after binding NULL ends the
            // method with every slot bound, the same as the else path below.
            return;
        }
        statement.bindString(thumbnailPath, 14);
    }

    @Override  // InsertAdapter
    public final String createQuery() {
        // OR REPLACE means a uniqueness or key conflict deletes the existing row and inserts this
        // one. Any column not in this list falls back to its default in the new row.
        return "INSERT OR REPLACE INTO `Sticker` (`type`,`position`,`lastClickTime`,`clickCount`,`isSvg`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
