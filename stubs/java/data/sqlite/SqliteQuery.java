package data.sqlite;

/**
 * Stands in for androidx.sqlite's SupportSQLiteQuery in the copies `SqliteDatabaseWrapper` and
 * `SqlBindingHolder`: a query that binds its own arguments to a statement.
 */
public interface SqliteQuery {
    void bindArgs(SqliteStatementBinder binder);
}
