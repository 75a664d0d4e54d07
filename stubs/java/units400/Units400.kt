// Stand-ins for the vendor ad library's ad units of group 400 (not to be had here): they load and
// show nothing.
package units400

import adunit.AdUnit
import android.util.SparseArray

class AppAdUnitGroup400 {
    val units = SparseArray<AdUnit>()
}

class AdUnit400 : AdUnit
