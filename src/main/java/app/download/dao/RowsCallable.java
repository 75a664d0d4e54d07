package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one query of StickerViewModel and maps its rows: the first row (or null) for a single
 * result, else a list of every row. The query is run again each time the tables change.
 */
abstract class RowsCallable implements Callable<Object> {
    private final DownloadDaoImpl dao;
    private final RoomSQLiteQuery query;
    private final boolean single;

    RowsCallable(DownloadDaoImpl dao, RoomSQLiteQuery query, boolean single) {
        this.dao = dao;
        this.query = query;
        this.single = single;
    }

    abstract Object read(Cursor cursor);

    @Override
    public Object call() {
        Cursor cursor = DBUtil.query(dao.database, query, false);
        try {
            if (single) {
                return cursor.moveToFirst() ? read(cursor) : null;
            }
            ArrayList<Object> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }
}
