/*
 * Supplies ProviderD's unit ids by asking the application for keys at pos with type 5324 (low),
 * 5325 (common) or 5326 (high), and reports its simple class name as tag.
 */
package app.ads.promotion

import android.content.Context

class ProviderD : AdsProviderBase() {
    private val tagName = ProviderD::class.java.simpleName

    override fun getLowAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5324)
    }

    override fun getCommonAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5325)
    }

    override fun getHighAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5326)
    }

    override fun getTag(): String {
        return tagName
    }
}
