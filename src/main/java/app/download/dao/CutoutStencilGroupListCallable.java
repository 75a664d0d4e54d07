/*
 * Plugs RowReader.cutoutStencilGroup into RowsCallable as the per-row reader. Passing false, where
 * the single-row callables pass true, selects the list form.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: every row as read by RowReader.cutoutStencilGroup. */
public final class CutoutStencilGroupListCallable extends RowsCallable {
    public CutoutStencilGroupListCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, false);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.cutoutStencilGroup(cursor);
    }
}
