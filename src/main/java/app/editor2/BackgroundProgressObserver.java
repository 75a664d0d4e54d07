/*
 * Tracks WorkManager progress for one shop background download and writes it onto the PhotoItem at
 * a fixed position in the fragment's list, then into the adapter's row. The fragment's
 * downloadProgress field is shared scratch state: it is seeded from the item's scrollX,
 * overwritten according to the work state, and copied back into scrollX. SUCCEEDED sets progress
 * 100 and scrollY 2. RUNNING reads the "key-download-progress" int and sets scrollY 1. FAILED
 * zeroes the values, sets width 1 and shows a toast.
 */
package app.editor2;

import androidx.work.WorkInfo;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import app.adapter.BackgroundShopAdapter;
import app.download.model.PhotoItem;
import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;

public final class BackgroundProgressObserver implements Observer {
    public final GroupBackgroundFragment fragment;
    /**
     * Index into both fragment.shopItems and the adapter's items; each list is checked against
     * this index separately before it is used.
     */
    public final int position;

    public BackgroundProgressObserver(GroupBackgroundFragment shopFragment, int i) {
        this.fragment = shopFragment;
        this.position = i;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observer is registered as a raw Observer, so every emitted value is assumed to be a
        // WorkInfo.
        WorkInfo workInfo = (WorkInfo) obj;
        Data progressData = workInfo.getProgress();
        if (progressData != null) {
            ArrayList arrayList = this.fragment.shopItems;
            if (arrayList != null) {
                int i = this.position;
                if (i < arrayList.size()) {
                    PhotoItem photoItem = (PhotoItem) this.fragment.shopItems.get(this.position);
                    GroupBackgroundFragment shopFragment = this.fragment;
                    // Seeding from the item's last progress means states other than the three
                    // handled below, such as ENQUEUED, leave scrollX unchanged when it is copied
                    // back.
                    shopFragment.downloadProgress = photoItem.scrollX;
                    WorkInfo.State state = workInfo.getState();
                    WorkInfo.State state2 = WorkInfo.State.SUCCEEDED;
                    if (state == state2) {
                        shopFragment.downloadProgress = 100;
                        photoItem.width = 0;
                        photoItem.scrollY = 2;
                    } else if (state == WorkInfo.State.RUNNING) {
                        // A progress Data without the key yields 0.
                        shopFragment.downloadProgress = progressData.getInt("key-download-progress", 0);
                        photoItem.scrollY = 1;
                    } else if (state == WorkInfo.State.FAILED) {
                        photoItem.width = 1;
                        photoItem.scrollX = 0;
                        photoItem.scrollY = 0;
                        shopFragment.downloadProgress = 0;
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(shopFragment.getActivity(), "Download failed ", 0).show();
                    }
                    GroupBackgroundFragment shopFragment2 = this.fragment;
                    photoItem.scrollX = shopFragment2.downloadProgress;
                    // Copy the progress into the adapter's item and refresh only its progress view
                    BackgroundShopAdapter backgroundShopAdapter = shopFragment2.shopAdapter;
                    ArrayList arrayList2 = backgroundShopAdapter.items;
                    if (arrayList2 != null) {
                        int i2 = this.position;
                        if (i2 < arrayList2.size()) {
                            // Both the progress and the state flag are written into the adapter's
                            // own item at the same position, so the row rebinds from current
                            // values.
                            int i3 = photoItem.scrollX;
                            ((PhotoItem) backgroundShopAdapter.items.get(this.position)).scrollX = i3;
                            ((PhotoItem) backgroundShopAdapter.items.get(this.position)).scrollY = photoItem.scrollY;
                            backgroundShopAdapter.notifyItemChanged(this.position, R.id.circle_progress);
                        }
                    }
                }
            }
        }
    }
}
