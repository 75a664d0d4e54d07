/*
 * Maps each row of a Sticker query to a SlideItem and collects the results in a list through
 * RowsCallable. The column-to-field pairing is the reverse of WatermarkDeleter's bind, so a
 * SlideItem written there reads back with the same values.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.download.model.SlideItem;

/** A query on the Sticker table: every row, read as DownloadDaoImpl.getStickersByGroupName reads it. */
public final class StickerQueryCallable extends RowsCallable {
    public StickerQueryCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, false);
    }

    @Override
    Object read(Cursor c) {
        // id, downloadType and fileName go to the constructor. Every lookup is by name and throws
        // if the query omits that column.
        SlideItem item = new SlideItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        // type fills slideIndex. position, lastClickTime and clickCount are read as long into
        // startTime, endTime and transitionTime.
        item.slideIndex = c.getInt(c.getColumnIndexOrThrow("type"));
        item.startTime = c.getLong(c.getColumnIndexOrThrow("position"));
        item.endTime = c.getLong(c.getColumnIndexOrThrow("lastClickTime"));
        item.transitionTime = c.getLong(c.getColumnIndexOrThrow("clickCount"));
        // isSvg is stored as an integer; only 0 reads as false.
        item.autoPlay = c.getInt(c.getColumnIndexOrThrow("isSvg")) != 0;
        // The common columns map as in RowReader, from downloadPath into mimeType through
        // versionCode into thumbnailPath.
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }
}
