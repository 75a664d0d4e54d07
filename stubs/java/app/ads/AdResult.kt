// Stand-in for the ad library's loaded native ad. Ads are not rebuilt, so none is ever made.
package app.ads

abstract class AdResult {
    abstract fun destroy()

    abstract fun getAd(): Any
}
