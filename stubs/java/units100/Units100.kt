// Stand-ins for the vendor ad library's ad units of group 100 (not to be had here): they load and
// show nothing.
package units100

import adunit.AdUnit
import android.util.SparseArray

class AppAdUnitGroup100 {
    val units = SparseArray<AdUnit>()
}

class AdUnit100 : AdUnit

class AdUnit102 : AdUnit

class AdUnit103 : AdUnit
