// Stand-in for the vendor ad library's native-ad type (its layout and its three ad unit keys), the
// base of `ads/*AdType.kt`. Ads are not rebuilt: no ad unit key is configured, so each is empty.
package ads

import android.content.Context
import android.view.ViewGroup
import platform.AdPlatform

abstract class AdType : AdPlatform() {
    abstract fun getPrimaryAdKey(context: Context, scene: Int): String

    abstract fun getSecondaryAdKey(context: Context, scene: Int): String

    abstract fun getTertiaryAdKey(context: Context, scene: Int): String

    abstract fun getTag(): String

    abstract fun getLayoutRes(scale: Float): Int

    open fun getLayoutParams(): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    open fun getSpanCount(): Int = 1

    fun getAdsKey(context: Context, scene: Int, type: Int): String = ""
}
