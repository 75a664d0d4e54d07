/*
 * Applies WorkManager progress for one stencil download to the GroupStencilFragment row at a fixed
 * position. Each update maps the work state to the fragment's progress field and to the stencil's
 * downloadState: 1 while running, 2 on success and 0 on failure. It writes the progress back onto
 * the item, then copies both values into the adapter's item at the same position and redraws only
 * that row. A null WorkInfo, null Data or an out-of-range position skips the whole update.
 */
package app.editor2;

import androidx.work.WorkInfo;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import app.adapter.GroupStencilAdapter;
import app.download.model.CutoutStencil;

import belbenor.cutout.backgroundchanger.R;

public final class DownloadProgressObserver implements Observer {
    public final int position;
    public final GroupStencilFragment owner;

    public DownloadProgressObserver(GroupStencilFragment groupStencilFragment, int position) {
        this.owner = groupStencilFragment;
        this.position = position;
    }

    @Override
    public final void onChanged(Object obj) {
        WorkInfo workInfo = (WorkInfo) obj;

        if (workInfo != null) {
            Data data = workInfo.getProgress();

            if (data != null) {
                // Guards get against a stale index; for example, position 5 with 5 items does
                // nothing.
                if (this.owner.items != null && this.position < this.owner.items.size()) {
                    CutoutStencil item = (CutoutStencil) this.owner.items.get(this.position);
                    GroupStencilFragment fragment = this.owner;
                    // Starts from the stored progress, so a value of workInfo.getState() other than the
                    // three below leaves progress unchanged.
                    fragment.progress = item.progress;

                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        fragment.progress = 100;
                        item.cutoutStencilType = 0;
                        item.downloadState = 2;
                    } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        // Reads 0 until the worker reports the "key-download-multiple-progress"
                        // key.
                        fragment.progress = data.getInt("key-download-multiple-progress", 0);
                        item.downloadState = 1;
                    } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                        item.cutoutStencilType = 1;
                        item.progress = 0;
                        item.downloadState = 0;
                        fragment.progress = 0;
                        Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                    }
                    // Set after the branch so the item matches fragment.progress in every state,
                    // including states the branch does not handle.
                    item.progress = this.owner.progress;

                    GroupStencilAdapter adapter = this.owner.stencilAdapter;
                    int position = this.position;

                    if (adapter.items != null && position < adapter.items.size()) {
                        int progress = item.progress;
                        ((CutoutStencil) adapter.items.get(position)).progress = progress;
                        ((CutoutStencil) adapter.items.get(position)).downloadState = item.downloadState;
                        // R.id.circle_progress is passed as the payload, so the adapter receives
                        // it in its payload-aware bind for that row.
                        adapter.notifyItemChanged(position, R.id.circle_progress);
                    }
                }
            }
        }
    }
}
