/*
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have.
 * It answers the gallery's queries on the image and video tables from the files it finds under
 * the device's external storage and its public folders, adds a row as a file (insert, openFile), and deletes a row by
 * deleting its file. The start program and
 * the tests register it as the host's part: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package devicemedia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** "images" or "video" from content://media/<volume>/<table>/media[/<id>]. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "";
    }

    private static long idOf(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "webp": case "heic": return "image/" + ext;
            case "mp4": case "3gp": case "webm": return "video/" + (ext.equals("3gp") ? "3gpp" : ext);
            default: return null;
        }
    }

    /**
     * The files of one table: images or videos under external storage, hidden folders skipped. The public
     * folders (DCIM, Pictures: getExternalStoragePublicDirectory) are one more root where the host keeps them apart.
     */
    private static List<File> files(String table) {
        List<File> out = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        File shared = sharedRoot();
        String mimePrefix = table.equals("video") ? "video/" : "image/";
        collect(storage, mimePrefix, out);
        if (!shared.equals(storage)) collect(shared, mimePrefix, out);
        return out;
    }

    /** The folder that holds the public folders (DCIM, Pictures). */
    private static File sharedRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    private static void collect(File dir, String prefix, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                collect(f, prefix, out);
            } else {
                String mime = mimeOf(f);
                if (mime != null && mime.startsWith(prefix)) out.add(f);
            }
        }
    }

    private static final Pattern ID_SELECTION = Pattern.compile("\\b(_id|image_id|video_id)\\s*=\\s*\\?");

    /** Files of the uri's table, or the one file its id names. */
    private static List<File> rows(Uri uri, String selection, String[] args) {
        List<File> all = files(table(uri));
        String id = null;
        try {
            Long.parseLong(uri.getLastPathSegment());
            id = uri.getLastPathSegment();
        } catch (NumberFormatException e) {
            // a table uri
        }
        // "_id = ?", or a thumbnail table's "kind = 1 AND image_id = ?" (video_id): the id is that '?''s argument
        Matcher m = selection == null || args == null ? null : ID_SELECTION.matcher(selection);
        if (id == null && m != null && m.find()) id = args[(int) selection.substring(0, m.start()).chars().filter(c -> c == '?').count()];
        if (id == null) return all;
        List<File> one = new ArrayList<>();
        for (File f : all) if (String.valueOf(idOf(f)).equals(id)) one.add(f);
        return one;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean video = table(uri).equals("video");
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> rows = rows(uri, selection, args);
        // newest first, as the gallery asks ("datetaken DESC")
        rows.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : rows) {
            int width = 0, height = 0;
            long duration = 0;
            if (video) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(f.getAbsolutePath());
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (d != null) duration = Long.parseLong(d);
                } catch (RuntimeException e) {
                    // unreadable video: duration stays 0
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            } else {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                width = Math.max(o.outWidth, 0);
                height = Math.max(o.outHeight, 0);
            }
            File parent = f.getParentFile();
            String name = f.getName();
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = idOf(f); break;
                    case MediaStore.MediaColumns.TITLE: row[i] = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = name; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = mimeOf(f); break;
                    case MediaStore.MediaColumns.BUCKET_ID: row[i] = parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(); break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = parent.getName(); break;
                    case MediaStore.MediaColumns.DATE_TAKEN: row[i] = f.lastModified(); break;
                    case MediaStore.MediaColumns.DATE_ADDED:
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[i] = f.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.WIDTH: row[i] = width; break;
                    case MediaStore.MediaColumns.HEIGHT: row[i] = height; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.DURATION: row[i] = duration; break;
                    case MediaStore.Video.VideoColumns.RESOLUTION: row[i] = width + "x" + height; break;
                    default: row[i] = 0; // orientation, date_expires, latitude, longitude, is_trashed
                }
            }
            cursor.addRow(row);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (File f : rows(uri, selection, args)) if (f.delete()) count++;
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        List<File> rows = rows(uri, null, null);
        return rows.size() == 1 ? mimeOf(rows.get(0)) : null;
    }

    /**
     * A new row: a file already written (DATA), or an empty file in the public folder RELATIVE_PATH under
     * DISPLAY_NAME that the caller then writes through openFile.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        // a new row is its file, empty until the caller writes it (a camera app, the editor's save)
        File file = data != null ? new File(data)
                : new File(new File(sharedRoot(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs() || !file.exists() && !file.createNewFile()) return null;
        } catch (java.io.IOException e) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return android.content.ContentUris.withAppendedId(uri, idOf(file));
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        List<File> rows = rows(uri, null, null);
        if (rows.size() != 1) throw new java.io.FileNotFoundException(uri.toString());
        return android.os.ParcelFileDescriptor.open(rows.get(0), android.os.ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.createWriteRequest / createDeleteRequest: the system's consent screen, which no host here
     * has; the request it hands back names that screen's action, and the caller's result answers it.
     */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        out.putParcelable("result", android.app.PendingIntent.getActivity(getContext(), 0,
                new android.content.Intent(method), android.app.PendingIntent.FLAG_IMMUTABLE));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
