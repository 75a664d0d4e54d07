/*
 * Observes one WorkManager job and writes its state into the CutoutStencil at a fixed row of the
 * activity's stencil adapter, then rebinds that row. The row is found by position alone, so each
 * change applies to whatever item sits there at that moment.
 */
package app.creation;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.cutout.adapter.ShopStencilAdapter;
import app.download.model.CutoutStencil;

import belbenor.cutout.editor.activity.MainActivity;

/**
 * Follows one stencil download of the home screen's grid and shows its progress on the stencil's
 * row: running gives state 1 and the reported percent, success type 2 (downloaded), failure type 1.
 */
public final class DownloadCallback implements Observer<WorkInfo> {
    public final MainActivity activity;
    public final int position;

    public DownloadCallback(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        ShopStencilAdapter adapter = activity.stencilAdapter;
        // Null work info, a missing adapter or a list now shorter than position leaves everything
        // unchanged.
        if (workInfo == null || adapter == null || position >= adapter.items.size()) {
            return;
        }
        CutoutStencil stencil = (CutoutStencil) adapter.items.get(position);
        if (workInfo.getState() == WorkInfo.State.RUNNING) {
            stencil.downloadState = 1;
            // Keeps the previous percent when the running job reports none.
            stencil.progress = workInfo.getProgress().getInt("key-download-multiple-progress", stencil.progress);
        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            stencil.cutoutStencilType = 2;
            stencil.progress = 100;
            stencil.downloadState = 2;
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            stencil.cutoutStencilType = 1;
            stencil.progress = 0;
            stencil.downloadState = 0;
        }
        // Also rebinds for states not handled above, such as ENQUEUED or CANCELLED.
        adapter.notifyItemChanged(position);
    }
}
