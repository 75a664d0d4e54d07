package app.util;

import android.content.Context;

/** Sets up the app's static holder (its context and catalogue URLs) for a screen that needs it. */
public final class ContextSetup {
    public static void init(Context context) {
        com.google.gson.internal.AppGlobals.init(context, com.bumptech.glide.manager.ServerRegion.china);
    }
}
