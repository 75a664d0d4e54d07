package app.ads.adapter

import app.ads.AdResult
import app.core.m20
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdWrapper(nativeAd: m20) : AdResult() {

    /**
     * The m20 argument is held under the wider NativeAd type, so m20 must extend NativeAd.
     */
    val nativeAd: NativeAd = nativeAd

    override fun destroy() {
        nativeAd.destroy()
    }

    override fun getAd(): Any {
        return nativeAd
    }
}
