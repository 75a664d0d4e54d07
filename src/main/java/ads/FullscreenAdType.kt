/*
 * Configures the full-screen native ad. It fills its parent in both directions and uses a span
 * count of 1. It passes adType 6327 for all three key tiers, so the secondary and tertiary lookups
 * get the same key as the primary.
 */
package ads

import android.content.Context
import android.view.ViewGroup
import belbenor.cutout.backgroundchanger.R

class FullscreenAdType:AdType() {
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getPrimaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6327)
    }

    override fun getSecondaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6327)
    }

    override fun getTertiaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6327)
    }

    override fun getTag(): String {
        return tag
    }

    override fun getSpanCount(): Int {
        return 1
    }

    /**
     * A scale of 1 or more, or exactly 0, picks type_1; anything else picks type_2. For example,
     * 1.5 and 0 give type_1, while 0.5, a negative value or NaN give type_2.
     */
    override fun getLayoutRes(scale:Float): Int {
        return if (scale>=1f||scale==0f) R.layout.promotion_ads_layout_native_content_fullscreen_type_1 else R.layout.promotion_ads_layout_native_content_fullscreen_type_2
    }
    @JvmField val tag: String = FullscreenAdType::class.java.simpleName
}
