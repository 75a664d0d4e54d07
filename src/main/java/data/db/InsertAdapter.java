/*
 * Subclasses supply bind(), which fills the shared statement from one entity. Both e() and f()
 * acquire the statement, wrap it in a BoundStatement, run the insert and release it in finally,
 * even when bind() or the insert throws.
 */
package data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.sqlite.SqliteStatement;

/**
 * Inserts rows through one shared statement: e() inserts every entity of a list, f() one entity.
 */
public abstract class InsertAdapter extends SharedSQLiteStatement {

    public InsertAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(SqliteStatement statement, Object entity);

    public final void e(Iterable<?> entities) {
        SupportSQLiteStatement statement = acquire();
        try {
            for (Object entity : entities) {
                bind(new BoundStatement(statement), entity);
                // Each entity is bound over the previous one's values on the same statement, and
                // the row ids of these inserts are dropped.
                statement.executeInsert();
            }
        } finally {
            release(statement);
        }
    }

    public final long f(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(new BoundStatement(statement), entity);
            // Returns SQLite's new row id, or -1 if the insert failed.
            return statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
