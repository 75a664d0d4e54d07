// Stand-in for Google Mobile Ads' internal native ad (the ad SDK is not rebuilt), which
// `app.ads.adapter.NativeAdWrapper` wraps; none is ever made, and destroying one frees nothing.
package app.core;

import com.google.android.gms.ads.nativead.NativeAd;

public final class m20 extends NativeAd {
    @Override
    public void destroy() {
    }
}
