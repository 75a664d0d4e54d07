package app.detail;

import androidx.lifecycle.Observer;

import app.jaltenia.h_2;

public final class PositionObserver implements Observer<Integer> {
    public final BaseDetailFragment fragment;

    public PositionObserver(BaseDetailFragment baseDetailFragment) {
        this.fragment = baseDetailFragment;
    }

    @Override
    public final void onChanged(Integer position) {
        BaseDetailFragment fragment = this.fragment;
        int defaultIndex = BaseDetailFragment.DEFAULT_INDEX;
        h_2.f(fragment, "this$0");
        h_2.e(position, "it");
        // position must be non-null. It is stored even while items is empty, but the pager moves
        // only for an index inside the list.
        fragment.currentIndex = position;
        if (!fragment.items.isEmpty()) {
            if (fragment.currentIndex < 0 || fragment.currentIndex >= fragment.items.size()) {
                return;
            }
            fragment.getViewPager().b(fragment.currentIndex, false);
        }
    }

}
