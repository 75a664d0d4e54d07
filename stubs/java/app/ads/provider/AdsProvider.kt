// Stand-in for the vendor ad library's ad provider base (`app.ads.promotion.ProviderB`); ads are not
// rebuilt, and it holds nothing.
package app.ads.provider

open class AdsProvider
