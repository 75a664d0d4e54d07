/*
 * Keeps the highlighted row of the dialog's HelpPagerAdapter in step with the ViewPager page and
 * ignores scroll progress.
 */
package app.help;

import androidx.viewpager.widget.ViewPager;

import app.adapter.HelpPagerAdapter;

public final class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
    public final HelpDialog host;

    public HelpPageChangeListener(HelpDialog helpDialog) {
        host = helpDialog;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** Moves the thumbnail selection to the page now shown. */
    @Override
    public final void onPageSelected(int position) {
        HelpPagerAdapter adapter = host.pageAdapter;
        int previous = adapter.selectedIndex;
        adapter.selectedIndex = position;
        // Both the old and the new row are rebound, so one loses the selection and the other gains
        // it; for example, going from page 0 to page 2 refreshes rows 0 and 2.
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(adapter.selectedIndex);
    }
}
