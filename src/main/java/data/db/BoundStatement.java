/*
 * Adapts Room's compiled statement to the app's SqliteStatement, so that InsertAdapter and
 * UpdateAdapter can pass it to their bind() implementations. Each call forwards straight to the
 * wrapped statement.
 */
package data.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import data.sqlite.SqliteStatement;

/**
 * The app's statement interface over a compiled SQLite statement.
 */
final class BoundStatement implements SqliteStatement {
    private final SupportSQLiteStatement statement;

    BoundStatement(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    /**
     * The app interface takes the value before the index, and the arguments are swapped back here;
     * bindString does the same.
     */
    @Override
    public void bindDouble(double value, int index) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindString(String value, int index) {
        statement.bindString(index, value);
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    /**
     * Leaves the wrapped statement open, because the adapters hand the shared statement back
     * through release() and it is reused for the next row.
     */
    @Override
    public void close() {
    }
}
