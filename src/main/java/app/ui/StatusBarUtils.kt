/*
 * Lays an activity out edge to edge. Content draws under the status bar, and also under the
 * navigation bar unless hasDisplayCutout is set. Both bars get a background colour, and from API
 * 28 content may extend into short-edge cutouts. StatusBarUtils exposes this as a static form for
 * Java callers.
 */
package app.ui

import android.os.Build
import android.view.View
import android.view.WindowManager.LayoutParams

import belbenor.cutout.backgroundchanger.R

import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.setEdgeToEdge(
    isLight: Boolean,
    statusBarBgColor: Int = Int.MAX_VALUE,
    hasDisplayCutout: Boolean = false,
    isNavigationBarLight: Boolean = isLight,
    navigationBarBgColor: Int = Int.MAX_VALUE,
) {
    window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN)
    window.clearFlags(LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    val decorView: View = window.decorView
    var flags = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (!hasDisplayCutout) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // The light-bar flags exist from API 23 for the status bar and from API 26 for the navigation
    // bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags = if (isLight) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        flags = if (isNavigationBarLight) flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
    decorView.systemUiVisibility = flags
    window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    val typedArray = obtainStyledAttributes(intArrayOf(R.attr.systemBarBg))
    // The theme's systemBarBg colour, with a fixed fallback when the attribute is missing. The
    // array is recycled right after reading.
    val defaultBarBgColor = typedArray.getColor(0, -65281)
    typedArray.recycle()
    // Int.MAX_VALUE means "use the theme". For example, setStatusBar(activity, true) gives both
    // bars defaultBarBgColor, while passing a colour changes only the status bar.
    val finalStatusBarBgColor = if (statusBarBgColor == Int.MAX_VALUE) defaultBarBgColor else statusBarBgColor
    val finalNavigationBarBgColor = if (navigationBarBgColor == Int.MAX_VALUE) defaultBarBgColor else navigationBarBgColor
    window.navigationBarColor = finalNavigationBarBgColor
    window.statusBarColor = finalStatusBarBgColor
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val layoutParams = window.attributes
        layoutParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = layoutParams
    }
}

/** The screens' entry to setEdgeToEdge. */
object StatusBarUtils {
    @JvmStatic
    fun setStatusBar(activity: AppCompatActivity, isLight: Boolean, statusBarBgColor: Int = Int.MAX_VALUE) =
        activity.setEdgeToEdge(isLight, statusBarBgColor)
}
