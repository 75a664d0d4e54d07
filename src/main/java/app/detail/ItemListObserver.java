/*
 * Reacts to a new media list for a BaseDetailFragment. An empty or null list closes the activity.
 * Otherwise the list replaces the fragment's items, and the pager moves back to the saved item if
 * that item shifted. The current page is replayed when the item under it has changed.
 */
package app.detail;

import android.app.Activity;

import androidx.lifecycle.Observer;

import app.gallery.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

public final class ItemListObserver implements Observer<List<MediaItem>> {
    public final BaseDetailFragment fragment;

    public ItemListObserver(BaseDetailFragment baseDetailFragment) {
        this.fragment = baseDetailFragment;
    }

    @Override
    public final void onChanged(List<MediaItem> it) {
        BaseDetailFragment fragment = this.fragment;
        int defaultIndex = BaseDetailFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (it == null || it.isEmpty()) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
                return;
            }
            return;
        }
        // Read before the items are replaced so it can be compared with whatever lands at the same
        // index afterwards.
        MediaItem currentItem = fragment.getCurrentItem();
        fragment.items.clear();
        fragment.items.addAll(it);
        fragment.getPagerAdapter().updateItemIds();
        int previousIndex = fragment.currentIndex;
        MediaItem mediaItem = fragment.savedItem;
        if (mediaItem != null) {
            // binarySearch needs the list sorted by ITEM_COMPARATOR; a negative result means the
            // saved item is gone and the index stays. For example, if the saved item is now at 3
            // while currentIndex is 5, the pager moves to 3 without animation.
            int indexOf = Collections.binarySearch(it, mediaItem, MediaItem.ITEM_COMPARATOR);
            if (indexOf >= 0 && indexOf != fragment.currentIndex) {
                fragment.currentIndex = indexOf;
                fragment.getViewPager().setCurrentItem(fragment.currentIndex, false);
            }
        }
        // The rest runs only when the index stayed put; in that example, 5 versus 3 skips it.
        if (Math.abs(previousIndex - fragment.currentIndex) == 0) {
            fragment.getPagerAdapter().notifyDataSetChanged();
            MediaItem currentItem2 = fragment.getCurrentItem();
            // Replay only when an earlier item existed and the item now at this position differs from it
            boolean changed = true;
            if (currentItem != null) {
                boolean same;
                if (currentItem2 != null && currentItem2.getMediaId() == currentItem.getMediaId()) {
                    String path = currentItem2.path;
                    // A null path on the new item counts as matching; the id, size, width, height,
                    // MIME type and checked state must all agree.
                    same = (path == null || Intrinsics.areEqual(path, currentItem.path)) && currentItem2.size == currentItem.size
                            && currentItem2.width == currentItem.width && currentItem2.height == currentItem.height
                            && Intrinsics.areEqual(currentItem2.mimeType, currentItem.mimeType)
                            && currentItem2.isChecked() == currentItem.isChecked();
                } else {
                    same = false;
                }
                if (same) {
                    changed = false;
                }
            } else {
                changed = false;
            }
            if (changed) {
                fragment.currentIndex = fragment.currentIndex;
                MediaItem selectedItem = fragment.savedItem = fragment.getCurrentItem();
                fragment.playCurrentItem();
                fragment.onItemSelected(selectedItem);
            } else if (fragment.getViewPager().getCurrentItem() != fragment.currentIndex) {
                fragment.getViewPager().setCurrentItem(fragment.currentIndex, false);
            }
        }
    }
}
