/*
 * Supplies ProviderA's unit ids by asking the application for keys at pos with type 5318 (low),
 * 5319 (common) or 5320 (high), and reports its simple class name as tag.
 */
package app.ads.promotion

import android.content.Context

class ProviderA : AdsProviderBase() {
    private val tagName = ProviderA::class.java.simpleName

    override fun getLowAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5318)
    }

    override fun getCommonAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5319)
    }

    override fun getHighAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5320)
    }

    override fun getTag(): String {
        return tagName
    }
}
