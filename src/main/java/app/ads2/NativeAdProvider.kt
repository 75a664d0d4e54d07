package app.ads2

import app.ads.AdResult
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvaro.promotion.ads.helper.AdsHelper

/**
 * 原生广告 Provider。
 */
interface NativeAdProvider : Clearable {
    // 加载原生广告。
    fun loadAd(
        context: Context,
        chid: Int,
        times: Int,
        adUnitId: String,
        autoAdsPos: Int,
        listener: AdsHelper.i
    )

    // 将已加载广告视图挂载到容器。
    fun attachAd(result: AdResult, container: ViewGroup): Boolean

    // 清空原生宿主容器。
    fun clearContainer(container: FrameLayout)

    // 加载并展示原生广告。
    fun showAd(
        context: Context,
        chid: Int,
        container: ViewGroup,
        adUnitId: String,
        autoAdsPos: Int,
        times: Int,
        listener: AdsHelper.f
    )
}
