/*
 * Same slide as for SelectFragment, but on SelectWithTimeFragment, with upDownEnabled as the lock.
 * It is false on every frame and true again only on the exact end frame: 0 when showing,
 * -hiddenTranslation when hiding. A frame at -hiddenTranslation sets visibility from showing.
 */
package app.album.ui

import android.animation.ValueAnimator
import android.view.View

class MaskAlbumCardSlideListener(
    private val fragment: SelectWithTimeFragment,
    private val hiddenTranslation: Float,
    private val showing: Boolean
): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        fragment.upDownEnabled = false
        fragment.albumCard.translationY = value
        val end1 = -hiddenTranslation
        if (value == end1) {
            fragment.albumCard.visibility = if (showing) View.VISIBLE else View.GONE
        }
        val end2 = if (showing) 0f else -hiddenTranslation
        if (value == end2) {
            fragment.upDownEnabled = true
        }
    }
}
