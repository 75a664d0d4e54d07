package app.help;

import androidx.viewpager.widget.ViewPager;

import app.adapter.HelpPagerAdapter;

public final class HelpPageChangeListener implements ViewPager.i_2 {
    public final HelpDialog host;

    public HelpPageChangeListener(HelpDialog helpDialog) {
        host = helpDialog;
    }

    /**
     * Scroll state and offsets are not used; only the selected page matters.
     */
    @Override
    public final void F(int state) {
    }

    @Override
    public final void B(float positionOffset, int positionOffsetPixels) {
    }

    /** Moves the thumbnail selection to the page now shown. */
    @Override
    public final void K(int position) {
        HelpPagerAdapter adapter = host.pageAdapter;
        // Kept before being overwritten so the old position can be passed on too.
        int previous = adapter.selectedIndex;
        adapter.selectedIndex = position;
        adapter.k(previous);
        adapter.k(adapter.selectedIndex);
    }
}
