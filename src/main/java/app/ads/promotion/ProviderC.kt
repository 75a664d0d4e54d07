/*
 * Supplies ProviderC's unit ids by asking the application for keys at pos with type 5321 (low),
 * 5322 (common) or 5323 (high), and reports its simple class name as tag.
 */
package app.ads.promotion

import android.content.Context

class ProviderC : AdsProviderBase() {
    private val tagName = ProviderC::class.java.simpleName

    override fun getLowAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5321)
    }

    override fun getCommonAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5322)
    }

    override fun getHighAdUnitId(context: Context, pos: Int): String {
        return getAdsKey(context, pos, 5323)
    }

    override fun getTag(): String {
        return tagName
    }
}
