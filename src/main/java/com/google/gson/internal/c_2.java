package com.google.gson.internal;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

/** The app's view helpers (an app class under this package name, as the callers name it). */
public final class c_2 {
    private c_2() {
    }

    /** Fades a view in over 300 ms. */
    public static void c(View view) {
        view.animate().alpha(1f).setDuration(300L).start();
    }

    /** Tints a view's picture with one colour. */
    public static ColorFilter f(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
