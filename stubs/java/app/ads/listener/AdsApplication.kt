// Stand-in for the vendor ad library's application contract as its ad sources read it (whether ads may
// show, and an ad unit key per placement). Ads are not rebuilt; no application of this program is one.
package app.ads.listener

interface AdsApplication {
    fun canShowAds(): Boolean

    fun getAdsKey(source: Int, type: Int): String
}
