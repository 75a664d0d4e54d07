// Stand-in for Google Mobile Ads' entry point (an ad service is not rebuilt): there is nothing to
// start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
