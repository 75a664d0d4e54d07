/*
 * Keeps the group tab strip in step with the ViewPager: it records the page, moves the tab
 * highlight, and scrolls the strip to that tab.
 */
package app.editor2

import androidx.viewpager.widget.ViewPager

class StickerPageChangeListener(
    val tabFragment: StickerFragment
) : ViewPager.OnPageChangeListener {


    override fun onPageSelected(position: Int) {
        tabFragment.currentPage = position

        val groupAdapter = tabFragment.groupAdapter!!
        // The last tab skips the refresh only when it is already selected. Any other page
        // refreshes, even if it is already selected.
        if (groupAdapter.selectedTab != position ||
            position < groupAdapter.itemCount - 1) {

            val prevTab = groupAdapter.selectedTab
            groupAdapter.selectedTab = position
            groupAdapter.notifyItemChanged(prevTab)
            groupAdapter.notifyItemChanged(groupAdapter.selectedTab)
        }

        tabFragment.stickerRecycler.scrollToPosition(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
