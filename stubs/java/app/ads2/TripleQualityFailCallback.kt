// Stand-in for the vendor ad library's answer to a failed high-quality request: it moves on to the
// common-quality unit (see TripleQualityAdLoader). Ads are not rebuilt.
package app.ads2

import android.content.Context
import com.fenvaro.promotion.ads.helper.AdsHelper

class TripleQualityFailCallback(
    private val loader: TripleQualityAdLoader,
    private val context: Context,
    private val pos: Int,
    private val loadCallback: AdsHelper.LoadCallback?
) : (String) -> Unit {
    override fun invoke(message: String) {
        loader.loadCommonQuality(context, pos, loadCallback)
    }
}
