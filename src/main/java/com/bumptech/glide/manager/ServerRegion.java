package com.bumptech.glide.manager;

/**
 * The app's region flag: set for China, where the content server has its own host.
 */
public final class ServerRegion {

    public static boolean china;
}
