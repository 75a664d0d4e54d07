/*
 * Copies each Float animated value onto the group's alpha while a ValueAnimator runs. A null
 * animation or a non-Float value leaves alpha unchanged.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class AlphaUpdateListener(
    group: ViewGroup,
) : ValueAnimator.AnimatorUpdateListener {
    @JvmField
    val view: View = group

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation?.animatedValue
        if (value is Float) view.alpha = value
    }
}
