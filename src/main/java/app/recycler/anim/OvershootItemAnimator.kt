package app.recycler.anim

import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * The start delay grows by a quarter of addDuration per unit of holder.g(), and abs keeps it
 * non-negative. For example, -3 with an addDuration of 120 ms gives a 90 ms delay.
 */
class OvershootItemAnimator @JvmOverloads constructor(
    interpolator: OvershootInterpolator?
) : BaseItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder) {
        val animator = holder.j.animate()
        animator.translationY(0F).alpha(1F).setDuration(
            addDuration
        ).setInterpolator(animator.interpolator)
            .setListener(AddListener(holder))
            .setStartDelay(abs(holder.g() * addDuration / 4)).start()
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder) {
        val animator = holder.j.animate()
        animator
            .translationY(-holder.j.height.toFloat()).alpha(0F)
            .setDuration(
                removeDuration
            )
            .setInterpolator(animator.interpolator)
            .setListener(RemoveListener(holder))
            .setStartDelay(abs(holder.m * removeDuration / 4)).start()
    }

    /**
     * Places the view one full height above its slot and fully transparent, so animateAdd slides
     * it down to 0 while fading it in.
     */
    override fun prepareForAdd(holder: RecyclerView.ViewHolder) {
        holder.j.translationY = -holder.j.height.toFloat()
        holder.j.alpha = 0F
    }
}
