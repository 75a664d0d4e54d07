/*
 * The same list form, but each row is read by RowReader.cutoutBackground, the reader the
 * by-file-name callable uses for its one row.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/** StickerViewModel's query: every row as read by RowReader.cutoutBackground. */
public final class CutoutBackgroundListCallable extends RowsCallable {
    public CutoutBackgroundListCallable(DownloadDaoImpl dao, RoomSQLiteQuery query) {
        super(dao, query, false);
    }

    @Override
    Object read(Cursor cursor) {
        return RowReader.cutoutBackground(cursor);
    }
}
