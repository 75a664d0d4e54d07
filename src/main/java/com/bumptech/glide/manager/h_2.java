package com.bumptech.glide.manager;

/**
 * The app's region flag: set for China, where the content server has its own host.
 */
public final class h_2 {

    public static boolean r;
}
