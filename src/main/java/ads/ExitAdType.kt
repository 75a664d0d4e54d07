/*
 * Supplies the exit-style native ad settings, using the same adType triple as AdMobNativeProvider:
 * 6319, 6320 and 6318 for the primary, secondary and tertiary keys. getLayoutRes ignores scale and
 * always returns the exit content layout.
 */
package ads

import android.content.Context
import belbenor.cutout.backgroundchanger.R

class ExitAdType: AdType() {
    override fun getPrimaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6319)
    }

    override fun getSecondaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6320)
    }

    override fun getTertiaryAdKey(context: Context, scene: Int): String {
        return this.getAdsKey(context,scene,6318)
    }
    override fun getTag(): String {
        return tag
    }
    override fun getLayoutRes(scale:Float): Int {
        return R.layout.promotion_ads_layout_native_content_exit_type
    }
    @JvmField val tag: String = ExitAdType::class.java.simpleName
}
