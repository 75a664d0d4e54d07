// Stand-ins for the vendor ad library's ad units of group 300 (not to be had here): they load and
// show nothing.
package units300

import adunit.AdUnit
import android.util.SparseArray

class AppAdUnitGroup300 {
    val units = SparseArray<AdUnit>()
}

class AdUnit300 : AdUnit

class AdUnit301 : AdUnit

class AdUnit302 : AdUnit

class AdUnit303 : AdUnit

class AdUnit304 : AdUnit

class AdUnit305 : AdUnit

class AdUnit306 : AdUnit

class AdUnit308 : AdUnit
