// Stand-in for the vendor ad library's show listener; ads are not rebuilt, so no ad shows or closes.
package app.ads.listener

interface AdShowListener {
    fun onAdClosed()

    fun onAdShowed()
}
