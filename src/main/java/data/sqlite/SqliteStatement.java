/*
 * A compiled statement that, once its arguments are bound, executes as an insert or an
 * update/delete.
 */
package data.sqlite;

public interface SqliteStatement extends SqliteStatementBinder {
    long executeInsert();

    int executeUpdateDelete();
}
