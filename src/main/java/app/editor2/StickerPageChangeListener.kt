package app.editor2

import androidx.viewpager.widget.ViewPager

class StickerPageChangeListener(
    val tabFragment: StickerFragment
) : ViewPager.i_2 {


    /**
     * currentPage is updated on every page change, even when the selected tab already matches.
     */
    override fun K(position: Int) {
        tabFragment.currentPage = position

        val groupAdapter = tabFragment.groupAdapter!!
        if (groupAdapter.selectedTab != position ||
            position < groupAdapter.g() - 1) {

            // The old selection is kept so k() receives both the previous and the new position.
            val prevTab = groupAdapter.selectedTab
            groupAdapter.selectedTab = position
            groupAdapter.k(prevTab)
            groupAdapter.k(groupAdapter.selectedTab)
        }

        tabFragment.stickerRecycler.J0(position)
    }

    override fun B(positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun F(state: Int) {
    }

}
