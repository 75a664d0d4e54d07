/*
 * Moves a BaseDetailFragment's pager, without animation, to each position it observes.
 */
package app.detail;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class PositionObserver implements Observer<Integer> {
    public final BaseDetailFragment fragment;

    public PositionObserver(BaseDetailFragment baseDetailFragment) {
        this.fragment = baseDetailFragment;
    }

    @Override
    public final void onChanged(Integer position) {
        BaseDetailFragment fragment = this.fragment;
        int defaultIndex = BaseDetailFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A null position fails here rather than at unboxing on the next line.
        Intrinsics.checkNotNullExpressionValue(position, "it");
        // currentIndex is stored even when out of range: with 5 items, position 7 is kept but the
        // pager stays put, and with no items the pager is never moved.
        fragment.currentIndex = position;
        if (!fragment.items.isEmpty()) {
            if (fragment.currentIndex < 0 || fragment.currentIndex >= fragment.items.size()) {
                return;
            }
            fragment.getViewPager().setCurrentItem(fragment.currentIndex, false);
        }
    }

}
