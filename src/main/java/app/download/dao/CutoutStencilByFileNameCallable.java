package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: the first row as read by RowReader.cutoutStencil. */
public final class CutoutStencilByFileNameCallable extends RowsCallable {
    public CutoutStencilByFileNameCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, true);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.cutoutStencil(cursor);
    }
}
