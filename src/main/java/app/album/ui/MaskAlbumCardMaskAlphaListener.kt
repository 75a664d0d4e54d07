/*
 * Fades the SelectWithTimeFragment's albumCardMask: each frame sets its alpha, and a frame exactly
 * at 0 sets visibility from show, VISIBLE or GONE.
 */
package app.album.ui

import android.animation.ValueAnimator
import android.view.View

class MaskAlbumCardMaskAlphaListener(
    private val fragment: SelectWithTimeFragment,
    private val show: Boolean
): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        fragment.albumCardMask.alpha = value

        if (value == 0f) {
            fragment.albumCardMask.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
