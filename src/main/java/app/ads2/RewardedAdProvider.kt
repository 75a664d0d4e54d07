/*
 * Declares how rewarded ads are loaded for a chid, shown in an activity and checked for readiness,
 * and inherits Clearable.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.fenvaro.promotion.ads.helper.AdsHelper

/**
 * 激励广告 Provider。
 */
interface RewardedAdProvider : Clearable {
    fun load(context: Context, chid: Int, bl: AdsHelper.g)
    fun show(
        activity: Activity,
        adUnitId: String,
        listener: AdsHelper.RewardListener
    ): Boolean
    fun isReady(): Boolean
}
