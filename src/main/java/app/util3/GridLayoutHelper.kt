/*
 * Sizes grid cells from the screen's pixel dimensions and checks requested column counts. The
 * short and long sides come from the min and max of width and height, so results do not depend on
 * the current orientation. gridSpacing and spanOverrides are public mutable state.
 * computeItemWidth reads the spacing, and span resolution and validation for row modes other than
 * 0 read the overrides.
 */
package app.util3

import android.content.res.Resources
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max
import kotlin.math.min

object GridLayoutHelper {

    var gridSpacing: Int = 0
    val spanOverrides: LinkedHashMap<Int, Int> = linkedMapOf()

    fun computeGridSize(column: Int, rowMode: Int): Int {
        return if (rowMode == StaggeredGridLayoutManager.VERTICAL) {
            // Each side is divided by column before multiplying, and both divisions truncate. On
            // 1080x2400 with 3 columns this gives 360*800 = 288000.
            min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels) / column * (max(
                Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels
            ) / column)
        } else {
            max(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels) / column * (min(
                Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels
            ) / column)
        }
    }

    fun computeItemWidth(column: Int, rowMode: Int): Int {
        return if (rowMode == StaggeredGridLayoutManager.VERTICAL) {
            (max(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels) - (column - 1) * gridSpacing) / column
        } else {
            (min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels) - (column - 1) * gridSpacing) / column
        }
    }

    /**
     * Returns the stored override for this count, or the count itself when none is stored.
     */
    fun resolveSpanOverride(column: Int): Int = spanOverrides[column] ?: column

    fun isSpanCountValid(column: Int, rowMode: Int): Boolean {
        when (rowMode) {
            // Row mode 0 accepts 2 through 8, with 9 excluded. Other modes take their range from
            // the overrides stored under keys 2 and 8, so {2→3, 8→6} accepts 3..6. If either key
            // is missing, every count is rejected.
            0 -> if (column !in  2..< 9) return false
            else -> {
                val start = spanOverrides[2] ?: return false
                val end = spanOverrides[8] ?: return false
                if (column !in start..end) return false
            }
        }

        return true
    }
}
