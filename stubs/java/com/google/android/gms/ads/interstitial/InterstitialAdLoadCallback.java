// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (an ad service is not rebuilt): it
// hears that no interstitial ad was loaded.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
