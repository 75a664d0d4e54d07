// Stand-in for Google Mobile Ads' NativeAd (an ad service is not rebuilt): no native ad is ever
// loaded.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();
}
