package com.google.gson.internal;

import android.view.View;

/** The app's view helpers (an app class under this package name, as the callers name it). */
public final class c_2 {
    private c_2() {
    }

    /** Fades a view in over 300 ms. */
    public static void c(View view) {
        view.animate().alpha(1f).setDuration(300L).start();
    }
}
