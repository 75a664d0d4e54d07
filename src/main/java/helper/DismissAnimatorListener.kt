package helper

import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout

/** End of the settle animation: the page is back at rest. */
class DismissAnimatorListener(val layout: DismissFrameLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.gestureHelper.state = 0
        layout.dismissListener?.onRestore()
    }
}
