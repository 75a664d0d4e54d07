package com.google.gson.internal;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's view helpers (an app class under this package name, as the callers name it). */
public final class ViewStreamUtils {
    private ViewStreamUtils() {
    }

    /** Fades a view in over 300 ms. */
    public static void fadeIn(View view) {
        view.animate().alpha(1f).setDuration(300L).start();
    }

    /** Copies the rest of a stream into another. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** Tints a view's picture with one colour. */
    public static ColorFilter tintFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
