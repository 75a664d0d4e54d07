package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: the first row as read by RowReader.stickerGroup. */
public final class StickerGroupByFileNameCallable extends RowsCallable {
    public StickerGroupByFileNameCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, true);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.stickerGroup(cursor);
    }
}
