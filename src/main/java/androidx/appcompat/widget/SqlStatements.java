package androidx.appcompat.widget;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The app's own SQL helper (it sits in this package only by name): runs each statement in order.
 */
public final class SqlStatements {

    private SqlStatements() {
    }

    public static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String sql : statements) {
            database.execSQL(sql);
        }
    }
}
