package util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/** Grid set-up shared by the media lists: a changed cell is rebound in place, without a cross-fade. */
object RecyclerViewHelper {
    @JvmStatic
    fun bind(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}
