/*
 * Updates a Sticker row from a SlideItem, with 14 SET values bound inline and the id check last.
 * StickerQueryCallable reads the same columns back into the same fields.
 */
package app.download.dao;

import app.download.model.SlideItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes a SlideItem back to its Sticker row (insertSticker, replaceStickers).
 */
public final class WatermarkDeleter extends UpdateAdapter {
    public WatermarkDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        SlideItem item = (SlideItem) entity;
        // slideIndex fills type. startTime, endTime and transitionTime fill position,
        // lastClickTime and clickCount.
        statement.bindLong(1, item.slideIndex);
        statement.bindLong(2, item.startTime);
        statement.bindLong(3, item.endTime);
        statement.bindLong(4, item.transitionTime);
        // autoPlay is stored in isSvg as 1 for true and 0 for false.
        statement.bindLong(5, item.autoPlay ? 1 : 0);
        // The timestamp is written to the id column, so the row keeps its key.
        statement.bindLong(6, item.timestamp);
        text(statement, 7, item.name);
        text(statement, 8, item.mimeType);
        statement.bindLong(9, item.selected ? 1 : 0);
        text(statement, 10, item.title);
        text(statement, 11, item.album);
        text(statement, 12, item.path);
        text(statement, 13, item.artist);
        text(statement, 14, item.thumbnailPath);
        // The same timestamp as slot 6 now selects the row as the 15th placeholder, so an item
        // whose id has no row updates nothing.
        statement.bindLong(15, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `Sticker` SET `type` = ?,`position` = ?,`lastClickTime` = ?,`clickCount` = ?,`isSvg` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
