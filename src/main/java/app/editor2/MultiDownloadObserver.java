package app.editor2;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.download.model.CutoutStencil;
import app.editor.model.Keyset;

import u1.n_2;

/**
 * Follows one stencil download at index in owner.displayItems. Each state is mapped onto the
 * stencil: SUCCEEDED gives state 2, progress 100 and status 0. RUNNING gives state 1. FAILED gives
 * state 0, progress 0 and status 1.
 */
public final class MultiDownloadObserver implements Observer<n_2> {
    public final ShopFragment owner;
    public final int index;

    public MultiDownloadObserver(final ShopFragment owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onChanged(final n_2 item) {
        // Updates without data, and indexes outside displayItems, are ignored.
        if (item == null || item.e == null) {
            return;
        }
        if (owner.displayItems == null || index >= owner.displayItems.size() || index < 0) {
            return;
        }
        final CutoutStencil cutoutStencil = ((Keyset) owner.displayItems.get(index)).keyset;
        // Other states keep the stored progress. It is written back after the branches in every
        // case.
        owner.loadCounter = cutoutStencil.progress;
        if (item.b == n_2.a_2.SUCCEEDED) {
            owner.loadCounter = 100;
            cutoutStencil.status = 0;
            cutoutStencil.state = 2;
        } else if (item.b == n_2.a_2.RUNNING) {
            owner.loadCounter = item.e.b("key-download-multiple-progress");
            cutoutStencil.state = 1;
        } else if (item.b == n_2.a_2.FAILED) {
            cutoutStencil.status = 1;
            cutoutStencil.progress = 0;
            cutoutStencil.state = 0;
            owner.loadCounter = 0;
            Toast.makeText(owner.Y(), "Download failed ", Toast.LENGTH_SHORT).show();
        }
        cutoutStencil.progress = owner.loadCounter;
        owner.stencilAdapter.updateItem(cutoutStencil, null, index, 0);
    }
}
