package helper

import android.animation.ValueAnimator
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout

/** Settle animation step: the offset moves back toward 0, the view by half of it, as in dragBy. */
class DismissAnimatorUpdateListener(val layout: DismissFrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        layout.translationOffset = value
        layout.translationY = value / 2
        layout.dismissListener?.onDrag(value * 1.5f)
    }
}
