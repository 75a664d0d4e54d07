/*
 * Abstracts an SQLite database handle: compiling statements, controlling transactions, executing
 * raw SQL with or without arguments, querying through SqliteQuery, and checking its state.
 */
package data.sqlite;

import android.database.Cursor;

import java.io.Closeable;

public interface SqliteDatabaseWrapper extends Closeable {
    SqliteStatement compileStatement(String str);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void closeDatabase();

    boolean isDatabaseLocked();

    void execSql(String sql);

    void execSqlWithArgs(String sql, Object[] args);

    boolean isOpen();

    boolean isInTransaction();

    Cursor query(SqliteQuery sqliteQuery);

    int getVersion();
}
