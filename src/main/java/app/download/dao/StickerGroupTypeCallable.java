/*
 * Maps every row of a query on the StickerGroup columns to a StreamItem through
 * RowReader.stickerGroup. Passing false makes RowsCallable return a list, which is empty when
 * nothing matches.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: every row as read by RowReader.stickerGroup. */
public final class StickerGroupTypeCallable extends RowsCallable {
    public StickerGroupTypeCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, false);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.stickerGroup(cursor);
    }
}
