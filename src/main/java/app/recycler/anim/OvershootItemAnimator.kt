/*
 * Item animator in which added rows slide down from one row height above while fading in, and
 * removed rows slide up by their own height while fading out, each delayed by position so that
 * later rows start later.
 */
package app.recycler.anim

import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.BaseItemAnimator
import kotlin.math.abs

class OvershootItemAnimator @JvmOverloads constructor(
    interpolator: OvershootInterpolator?
) : BaseItemAnimator() {
    /**
     * A null interpolator keeps the one BaseItemAnimator already holds.
     */
    init {
        if (interpolator != null) this.interpolator = interpolator
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val animator = holder.itemView.animate()
        // The start delay is a quarter of addDuration per position: position 3 with addDuration
        // 120 waits 90 ms, and abs turns position -1 into 30.
        animator.translationY(0F).alpha(1F).setDuration(
            addDuration
        ).setInterpolator(interpolator)
            .setListener(DefaultAddAnimatorListener(holder))
            .setStartDelay(abs(holder.adapterPosition * addDuration / 4)).start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val animator = holder.itemView.animate()
        animator
            .translationY(-holder.itemView.height.toFloat()).alpha(0F)
            .setDuration(
                removeDuration
            )
            .setInterpolator(interpolator)
            .setListener(DefaultRemoveAnimatorListener(holder))
            .setStartDelay(abs(holder.oldPosition * removeDuration / 4)).start()
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.translationY = -holder.itemView.height.toFloat()
        holder.itemView.alpha = 0F
    }
}
