/*
 * Reads each row of a query with the CutoutStencil columns through RowReader.cutoutStencil.
 * Passing false makes RowsCallable return a list of every row, which is empty when nothing
 * matches.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: every row as read by RowReader.cutoutStencil. */
public final class CutoutStencilListCallable extends RowsCallable {
    public CutoutStencilListCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, false);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.cutoutStencil(cursor);
    }
}
