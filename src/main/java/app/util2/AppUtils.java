/*
 * Static helpers that turn a color into a hex string, measure the widest character of a text,
 * color an activity's status and navigation bars, and check network availability. The methods
 * share no state, and none of them reads the two static cache fields.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.cutout.CutoutParams;

import java.util.ArrayList;

/**
 * <p>Utility class.
 */
public final class AppUtils {

    public static CutoutParams cachedHolder;
    public static ArrayList cachedList = new ArrayList();

    public static String toHexColor(int color) {
        StringBuilder stringBuilder = new StringBuilder();
        // The masks split color into its parts and OR them back together, so toHexString receives
        // color itself. The result has no zero padding: 0xFFFF0000 gives "#ffff0000", but
        // 0x000000FF gives "#ff".
        stringBuilder.append("#").append(Integer.toHexString(color & 0xff | (~0xffffff & color | 0xff0000 & color | 0xff00 & color)));
        return stringBuilder.toString();
    }

    public static int maxCharWidth(CharSequence src, TextPaint textPaint) {
        int maxWidth = 0;

        for(int i = 0; i < src.length(); ++i) {
            String symbol = src.subSequence(i, i + 1).toString();
            Rect textBound = new Rect();
            textPaint.getTextBounds(symbol, 0, symbol.length(), textBound);
            // Takes a third of each character's bound width, rounded down; for example, a 31-pixel
            // glyph gives 10. An empty text returns 0.
            int width = textBound.width() / 3;
            maxWidth = Math.max(width, maxWidth);
        }

        return maxWidth;
    }

    /**
     * Fullscreen and translucent navigation are cleared first, so the bars show and take solid
     * colors.
     */
    public static void setTransparentBars(Activity context, int statusColor, int barColor) {

        Window window = context.getWindow();

        // clear FLAG_FULLSCREEN flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // clear FLAG_TRANSLUCENT_NAVIGATION flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View d = context.getWindow().getDecorView();
        d.setSystemUiVisibility(d.getSystemUiVisibility() | 256);

        // allow us to draw background color on statusbar and navbar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.getDecorView().setSystemUiVisibility(16 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // finally change the color
        window.setNavigationBarColor(barColor);
        // The colors are set after FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because the window
        // paints bar colors only with that flag.
        window.setStatusBarColor(statusColor);
    }

    public static void setBarColors(Activity context, int color) {
        Window window = context.getWindow();

        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);

    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing connectivity service or no active network;
        // otherwise the active network's isAvailable decides.
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

}
