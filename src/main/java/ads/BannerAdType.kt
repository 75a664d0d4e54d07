/*
 * Supplies banner-style native ad settings. The inherited getAdsKey is called with adType 6325,
 * 6326 and 6324 for the primary, secondary and tertiary keys. Every scale, including zero, returns
 * the same banner content layout.
 */
package ads

import android.content.Context
import belbenor.cutout.backgroundchanger.R

class BannerAdType:AdType() {
    override fun getPrimaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6325)
    }

    override fun getSecondaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6326)
    }

    override fun getTertiaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6324)
    }

    override fun getTag(): String {
        return tag
    }
    override fun getLayoutRes(scale:Float): Int {
        return R.layout.promotion_ads_layout_native_content_banner_type
    }
    @JvmField val tag: String = BannerAdType::class.java.simpleName
}
