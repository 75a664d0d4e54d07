/*
 * Waits for the media list's next global layout, unregisters itself so it runs once, then starts
 * the activity's postponed enter transition.
 */
package gallery.fragment

import android.view.ViewTreeObserver

class PostponedTransitionStarter(val fragment: BaseMediaFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.mediaRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val activity = fragment.activity
        if (activity != null) {
            activity.startPostponedEnterTransition()
        }
    }
}
