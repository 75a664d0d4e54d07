package app.ads.adapter

import app.ads.result.AdResult
import app.core.m20
import k9.c_2

class NativeAdWrapper(nativeAd: m20) : AdResult() {

    /**
     * The m20 argument is held under the wider c_2 type, so m20 must extend c_2.
     */
    val nativeAd: c_2 = nativeAd

    override fun destroy() {
        nativeAd.a()
    }

    override fun getAd(): Any {
        return nativeAd
    }
}
