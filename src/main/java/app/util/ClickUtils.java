package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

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
}
