package util

import android.content.Context
import android.view.View

/** Layout direction of the screen. */
object DisplayUtils {
    @JvmStatic
    fun isRtl(context: Context) = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
