/*
 * Feeds a ViewPager2 one DetailItemFragment per MediaItem, passing the item as an argument and
 * handing each fragment the shared detail and dismiss callbacks. Page IDs are mediaIds, and
 * itemIds keeps a separate snapshot of them for containsItem, which FragmentStateAdapter uses to
 * decide which fragments and saved state to keep after the data changes.
 */
package app.detail

import app.detail.callback.DetailCallback
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.gallery.model.MediaItem

class DetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val detailList: ArrayList<MediaItem>,
    val pagerCallback: DetailCallback,
    val onDismissListener: DismissFrameLayout.DismissListener
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * A copy of the mediaIds, not a live view of detailList; updateItemIds must run after any
     * change to detailList and before the adapter is notified, or containsItem answers from old
     * IDs.
     */
    var itemIds = ArrayList<Long>()

    init {
        updateItemIds()
    }

    fun updateItemIds() {
        itemIds.clear()
        itemIds.addAll(
            detailList.map { it.mediaId.toLong() }
        )
    }

    override fun getItemCount(): Int {
        return detailList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Callbacks go straight into fields, while the item goes through arguments, where onCreate
        // reads it under the same key.
        return DetailItemFragment().apply {
            detailCallback = pagerCallback
            dismissCallback = onDismissListener
            this.arguments = Bundle().apply {
                putParcelable(
                    "mediaItem",
                    detailList[position]
                )
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Positions outside the list get RecyclerView.NO_ID, for example position 3 in a list of
        // three items.
        return if (position in detailList.indices) {
            detailList[position].mediaId.toLong()
        } else {
            RecyclerView.NO_ID
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }
}
