package com.google.gson.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

import app.util4.ImageUrls;
import download.DownLoadResourceFileRunnable;

/**
 * The app's static holder: its context, the catalogue URLs, the localised names of the country
 * strings file and the time of the last handled click.
 */
public final class h_2 {

    public static Context j;

    /** Localised names by key, read from the country strings file; null until it is loaded. */
    public static HashMap<String, String> k;

    /** Primary and backup URLs of the four catalogue files. */
    public static String m, n, o, p, q, r, s, t;

    /** Time of the last handled click, for debouncing. */
    public static long u;

    private static h_2 instance;

    /**
     * Keeps the application context and the region flag, and loads the names of the stored country
     * strings file if none are loaded yet; returns the one holder.
     */
    public static h_2 c(Context context, boolean china) {
        j = context.getApplicationContext();
        ImageUrls.context = j;
        com.bumptech.glide.manager.h_2.r = china;
        if (k == null) k = DownLoadResourceFileRunnable.load(j, Locale.getDefault().getCountry());
        if (instance == null) instance = new h_2();
        return instance;
    }
}
