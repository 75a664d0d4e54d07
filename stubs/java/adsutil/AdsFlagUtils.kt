// Stand-in for the ad library's flag helper: with no ads there is no app-open ad to hold back.
package adsutil

import androidx.fragment.app.Fragment

object AdsFlagUtils {
    @JvmStatic
    fun setAdsFlagOnActivity(fragment: Fragment, flag: Boolean) {}
}
