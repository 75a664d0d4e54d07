package data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.sqlite.SqliteStatement;

/**
 * Updates or deletes rows through one shared statement: bind() fills it for one entity, then it
 * runs. e() takes one entity, f() and handleMultiple() a list; each returns the rows changed.
 */
public abstract class UpdateAdapter extends SharedSQLiteStatement {

    public UpdateAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(SqliteStatement statement, Object entity);

    public final int e(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(new BoundStatement(statement), entity);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }

    public final int f(Iterable<?> entities) {
        SupportSQLiteStatement statement = acquire();
        try {
            int count = 0;
            for (Object entity : entities) {
                bind(new BoundStatement(statement), entity);
                count += statement.executeUpdateDelete();
            }
            return count;
        } finally {
            release(statement);
        }
    }

    public final int handleMultiple(Iterable<?> entities) {
        return f(entities);
    }

    /** Binds a string, or NULL for a null one. */
    public static void text(SqliteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(value, index);
        }
    }
}
