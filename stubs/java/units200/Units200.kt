// Stand-ins for the vendor ad library's ad units of group 200 (not to be had here): they load and
// show nothing.
package units200

import adunit.AdUnit
import android.util.SparseArray

class AppAdUnitGroup200 {
    val units = SparseArray<AdUnit>()
}

class AdUnit200 : AdUnit

class AdUnit201 : AdUnit

class AdUnit202 : AdUnit

class AdUnit203 : AdUnit

class AdUnit204 : AdUnit
