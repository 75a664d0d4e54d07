/*
 * Keeps the filter fragment's title strip in step with its scrolled filter list. The direction of
 * the last scroll is recorded on the fragment. When the scroll state changes, the first visible
 * positions are compared with each group's starting position (Bounds.top). The matching title is
 * then selected and scrolled into view.
 */
package app.editor2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.Bounds;

public final class EdgeScrollListener extends RecyclerView.OnScrollListener {
    public final FilterFragment fragment;

    public EdgeScrollListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a move to the right (dx > 0) sets the flag; a move to the left or a zero move
        // clears it.
        if (dx > 0) {
            this.fragment.isEnabled = true;
        } else {
            this.fragment.isEnabled = false;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof LinearLayoutManager) && this.fragment.filterGroups != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // LinearLayoutManager returns -1 when no item is fully visible. Then the test at i = 1
            // passes and title 0 is chosen.
            int visiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Starts at group 1 and compares against its top, so title i - 1 is picked once the
            // first fully visible item sits at or before group i's start, and the loop stops
            // there. For example, with tops [0, 5, 12] and a visible position of 7, group 1 is
            // passed and group 2 picks title 1.
            int i = 1;
            while (i < this.fragment.filterGroups.size()) {
                int i2 = ((Bounds) this.fragment.filterGroups.get(i)).top;
                if (this.fragment.isEnabled) {
                    if (firstPosition == 0) {
                        this.fragment.titleAdapter.setSelectedPosition(0);
                        this.fragment.titleRecycler.scrollToPosition(0);
                    } else if (visiblePosition <= i2) {
                        this.fragment.titleAdapter.setSelectedPosition(i - 1);
                        this.fragment.titleRecycler.scrollToPosition(i - 1);
                        return;
                    } else if (visiblePosition > i2 && i == this.fragment.filterGroups.size() - 1) {
                        this.fragment.titleAdapter.setSelectedPosition(i);
                        this.fragment.titleRecycler.scrollToPosition(i);
                    }
                } else if (firstPosition == 0) {
                    this.fragment.titleAdapter.setSelectedPosition(0);
                    this.fragment.titleRecycler.scrollToPosition(0);
                } else if (visiblePosition <= i2) {
                    this.fragment.titleAdapter.setSelectedPosition(i - 1);
                    this.fragment.titleRecycler.scrollToPosition(i - 1);
                    return;
                } else {
                    this.fragment.titleAdapter.setSelectedPosition(i);
                    this.fragment.titleRecycler.scrollToPosition(i);
                }
                i++;
            }
        }
    }
}
