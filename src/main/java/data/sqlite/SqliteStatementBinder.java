/*
 * Binds values to 1-based statement parameters. The double and string setters take the value
 * before the index.
 */
package data.sqlite;

import java.io.Closeable;

public interface SqliteStatementBinder extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(double value, int index);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(String value, int index);
}
