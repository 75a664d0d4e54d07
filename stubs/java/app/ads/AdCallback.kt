// Stand-in for the vendor ad library's ad result callback; ads are not rebuilt, so no result ever comes.
package app.ads

import app.ads.event.AdEvent

interface AdCallback {
    fun onResult(adEvent: AdEvent?)
}
