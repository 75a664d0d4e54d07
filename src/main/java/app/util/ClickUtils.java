package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import files.PathHelper;

/**
 * The app's click and network helpers.
 */
public final class ClickUtils {
    private static long lastClick;

    /** False for a click within interval ms of the last accepted one. */
    public static boolean canClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClick < interval) {
            return false;
        }
        lastClick = now;
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The angle in degrees at (cx, cy) from the start point (sx, sy) to the point (tx, ty). */
    public static float getAngle(float cx, float cy, float sx, float sy, float tx, float ty) {
        return (float) Math.toDegrees(Math.atan2(ty - cy, tx - cx) - Math.atan2(sy - cy, sx - cx));
    }

    /**
     * Writes the bitmap as a PNG into Pictures/Cutout (the "my cutouts" folder), named name or by
     * the time; returns its path, or null when it can't be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = new File(PathHelper.getDirectoryPath(context, Environment.DIRECTORY_PICTURES), "Cutout");
        File file = new File(dir, (name == null || name.isEmpty() ? "cutout_" + System.currentTimeMillis() : name) + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
