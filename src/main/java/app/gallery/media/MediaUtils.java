package app.gallery.media;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Media helpers of the gallery. Only the ad start-up that the ad module config calls is here so far.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** Starts the mobile ads SDK for the ad modules. */
    public static void initializeMobileAds(Context context) {
        MobileAds.initialize(context);
    }
}
