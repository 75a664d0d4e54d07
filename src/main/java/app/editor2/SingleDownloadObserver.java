/*
 * Copies the WorkManager state of one single-file download onto the PhotoItem at a fixed index of
 * ShopFragment.displayItems and redraws that row. On this item scrollX holds the percentage, and
 * scrollY takes 1 while running, 2 on success and 0 on failure. width becomes 0 on success and 1
 * on failure.
 */
package app.editor2;

import androidx.work.WorkInfo;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.download.model.PhotoItem;
import app.editor.model.Keyset;


public final class SingleDownloadObserver implements Observer<WorkInfo> {
    public final ShopFragment owner;
    public final int index;

    public SingleDownloadObserver(final ShopFragment owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onChanged(final WorkInfo item) {
        if (item.getProgress() == null) {
            return;
        }
        if (owner.displayItems == null || index >= owner.displayItems.size()) {
            return;
        }
        final PhotoItem p = ((Keyset) owner.displayItems.get(index)).keysetInfo;
        // Starts from the stored percentage so that unhandled states such as ENQUEUED leave it
        // unchanged.
        owner.loadCounter = p.scrollX;
        if (item.getState() == WorkInfo.State.SUCCEEDED) {
            owner.loadCounter = 100;
            p.width = 0;
            p.scrollY = 2;
        } else if (item.getState() == WorkInfo.State.RUNNING) {
            owner.loadCounter = item.getProgress().getInt("key-download-progress", 0);
            p.scrollY = 1;
        } else if (item.getState() == WorkInfo.State.FAILED) {
            p.width = 1;
            p.scrollX = 0;
            p.scrollY = 0;
            owner.loadCounter = 0;
            Toast.makeText(owner.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
        }
        p.scrollX = owner.loadCounter;
        // Passes the PhotoItem with a null stencil, the reverse of the arguments in
        // MultiDownloadObserver's call.
        owner.stencilAdapter.updateItem(null, p, index, 1);
    }
}
