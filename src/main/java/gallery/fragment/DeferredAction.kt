/*
 * Packages one of two UI follow-up steps as a Runnable. The integer kind picks the step, and
 * target holds the object it acts on, cast at run time to the type that step needs.
 */
package gallery.fragment

import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView

// kind 0 leaves select mode on a BaseMediaFragment; any other kind re-enables scrolling on a ScaleRecyclerView
class DeferredAction(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // A target of the wrong type makes this cast throw ClassCastException.
                val fragment = target as BaseMediaFragment
                val ld = BaseMediaFragment.INITIAL_INDEX
                // Leaves select mode in this order: clear the selection, refresh the data, disable
                // the back-press callback, then redraw every item.
                fragment.postSelectModeChanged(false)
                fragment.selectedItems.clear()
                fragment.updateData()
                fragment.backPressCallback.isEnabled = false
                fragment.adapter.notifyAllChanged()
            }
            else -> {
                val recyclerView = target as ScaleRecyclerView
                val ctor = ScaleRecyclerView.defaultValue
                // Lets the parent view intercept touch events again.
                recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is MediaLayoutManager) {
                    layoutManager.scrollEnabled = true
                }
            }
        }
    }
}
