package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Looks up a media row's file path. */
public final class MediaQuery {
    private MediaQuery() {
    }

    /** The _data column of the first row that matches, or null. */
    public static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
