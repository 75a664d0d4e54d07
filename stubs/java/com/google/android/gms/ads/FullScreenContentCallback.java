// Stand-in for Google Mobile Ads' FullScreenContentCallback (an ad service is not rebuilt): no
// full-screen ad ever shows, so it is never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
