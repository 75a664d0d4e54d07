// Stand-in for the vendor ad library's ad platform base (`ads.PlaceholderAdType`, `ads.AdType`); ads
// are not rebuilt, and it holds nothing.
package platform

open class AdPlatform
