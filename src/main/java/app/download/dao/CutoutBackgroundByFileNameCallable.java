package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: the first row as read by RowReader.cutoutBackground. */
public final class CutoutBackgroundByFileNameCallable extends RowsCallable {
    public CutoutBackgroundByFileNameCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, true);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.cutoutBackground(cursor);
    }
}
