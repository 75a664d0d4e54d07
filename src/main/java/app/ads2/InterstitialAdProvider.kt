/*
 * Declares how interstitial ads are checked, loaded, shown and polled for readiness, and inherits
 * Clearable's contract on top of that.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.fenvaro.promotion.ads.helper.AdsHelper

/**
 * 插页广告 Provider。
 */
interface InterstitialAdProvider : Clearable {
    fun canShow(): Boolean
    fun load(context: Context, type: Int, listener: AdsHelper.e)
    fun show(
        activity: Activity,
        adUnitId: String,
        listener: AdsHelper.k
    ): Boolean
    fun isReady(): Boolean
}
