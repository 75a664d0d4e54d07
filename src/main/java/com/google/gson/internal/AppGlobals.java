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
public final class AppGlobals {

    public static Context appContext;

    /** Localised names by key, read from the country strings file; null until it is loaded. */
    public static HashMap<String, String> localizedNames;

    /** Primary and backup URLs of the four catalogue files. */
    public static String backgroundUrl, backgroundBackupUrl, stencilUrl, stencilBackupUrl, stickerGroupsUrl, stickerGroupsBackupUrl, fontUrl, fontBackupUrl;

    /** Time of the last handled click, for debouncing. */
    public static long lastClickTime;

    private static AppGlobals instance;

    /**
     * Keeps the application context and the region flag, and loads the names of the stored country
     * strings file if none are loaded yet; returns the one holder.
     */
    public static AppGlobals init(Context context, boolean china) {
        appContext = context.getApplicationContext();
        ImageUrls.context = appContext;
        com.bumptech.glide.manager.ServerRegion.china = china;
        if (localizedNames == null) localizedNames = DownLoadResourceFileRunnable.load(appContext, Locale.getDefault().getCountry());
        if (instance == null) instance = new AppGlobals();
        return instance;
    }
}
