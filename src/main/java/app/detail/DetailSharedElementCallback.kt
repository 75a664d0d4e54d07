/*
 * Maps the shared-element transition to the thumbnail of the page now being shown. It finds that
 * page by its mediaId tag and gives the transition only its iv_image view.
 */
package app.detail

import androidx.core.app.SharedElementCallback
import android.view.View
import android.widget.ImageView
import belbenor.cutout.backgroundchanger.R.id as ResourceIds

class DetailSharedElementCallback(val fragment: BaseDetailFragment) : SharedElementCallback() {
    override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View>
    ) {
        // With no items or an index past the end, both collections are cleared so no shared
        // element is used.
        if (fragment.items.isEmpty() || (fragment.currentIndex >= fragment.items.size)) {
            sharedElements.clear()
            names.clear()
            return
        }

        val viewPager = fragment.viewPager
        val currentFragmentView = viewPager
            .findViewWithTag<View>(fragment.items[fragment.currentIndex].mediaId)
        val sharedView =
            currentFragmentView?.findViewById<ImageView>(ResourceIds.iv_image)
        (sharedView ?: return).apply {
            if (transitionName == null) {
                return
            }
            sharedElements.clear()
            names.clear()
            names.add(transitionName)
            sharedElements[transitionName] = this
        }
    }
}
