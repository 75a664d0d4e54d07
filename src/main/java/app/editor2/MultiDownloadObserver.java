/*
 * Copies the WorkManager state of one multi-file download onto the CutoutStencil at a fixed index
 * of ShopFragment.displayItems and redraws that row. The percentage passes through
 * owner.loadCounter and is written back to the stencil's progress at the end, so each state only
 * sets loadCounter.
 */
package app.editor2;

import androidx.work.WorkInfo;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.download.model.CutoutStencil;
import app.editor.model.Keyset;


public final class MultiDownloadObserver implements Observer<WorkInfo> {
    public final ShopFragment owner;
    public final int index;

    public MultiDownloadObserver(final ShopFragment owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onChanged(final WorkInfo item) {
        if (item == null || item.getProgress() == null) {
            return;
        }
        // The index is fixed at construction, so an update for a position the list no longer has
        // is dropped.
        if (owner.displayItems == null || index >= owner.displayItems.size() || index < 0) {
            return;
        }
        final CutoutStencil cutoutStencil = ((Keyset) owner.displayItems.get(index)).keyset;
        // States other than the three handled, such as ENQUEUED, keep the stored progress
        // unchanged.
        owner.loadCounter = cutoutStencil.progress;
        if (item.getState() == WorkInfo.State.SUCCEEDED) {
            owner.loadCounter = 100;
            cutoutStencil.cutoutStencilType = 0;
            cutoutStencil.downloadState = 2;
        } else if (item.getState() == WorkInfo.State.RUNNING) {
            owner.loadCounter = item.getProgress().getInt("key-download-multiple-progress", 0);
            cutoutStencil.downloadState = 1;
        } else if (item.getState() == WorkInfo.State.FAILED) {
            cutoutStencil.cutoutStencilType = 1;
            cutoutStencil.progress = 0;
            cutoutStencil.downloadState = 0;
            owner.loadCounter = 0;
            Toast.makeText(owner.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
        }
        cutoutStencil.progress = owner.loadCounter;
        owner.stencilAdapter.updateItem(cutoutStencil, null, index, 0);
    }
}
