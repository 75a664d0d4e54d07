/*
 * Animator callback that copies each animated Float into the SelectWithTimeFragment's albumCard
 * alpha.
 */
package app.album.ui

import android.animation.ValueAnimator

class MaskAlbumCardAlphaListener(private val fragment: SelectWithTimeFragment): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        fragment.albumCard.alpha = value
    }
}
