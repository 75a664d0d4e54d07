/*
 * Mirrors WorkManager progress for one background download into the stored stencil and into the
 * background adapter. Each WorkInfo update takes the CutoutStencil from the LayerState at
 * groupIndex in groups. It maps the work state onto the BackgroundFragment's downloading flag and
 * downloadProgress, and writes that progress back onto the stencil. It then copies progress and
 * downloadState into the matching adapter entry and redraws that row. A null WorkInfo or null
 * progress Data is ignored.
 */
package app.editor2;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import app.adapter.BackgroundGroupAdapter;
import app.download.model.CutoutStencil;
import app.editor.model.EntryGroup;
import app.editor.model.LayerState;

import java.util.List;

public final class DownloadItemObserver implements Observer {
    public final int groupIndex;
    public final BackgroundFragment owner;
    public final int itemIndex;
    public final List groups;

    public DownloadItemObserver(BackgroundFragment backgroundFragment, List groups, int groupIndex, int itemIndex) {
        this.owner = backgroundFragment;
        this.groups = groups;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onChanged(Object obj) {
        WorkInfo workInfo = (WorkInfo) obj;
        if (workInfo != null) {
            Data e = workInfo.getProgress();
            if (e != null) {
                CutoutStencil item = ((LayerState) groups.get(groupIndex)).transform;
                // Seeded from the stencil's stored value, so ENQUEUED, BLOCKED or CANCELLED
                // updates keep the last known progress.
                owner.downloadProgress = item.progress;

                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    this.owner.downloadProgress = 100;
                    item.cutoutStencilType = 0;
                    item.downloadState = 2;
                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    this.owner.downloading = true;
                    // A worker that has not yet reported the "key-download-multiple-progress" key
                    // reads as 0.
                    this.owner.downloadProgress = e.getInt("key-download-multiple-progress", 0);
                    item.downloadState = 1;
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    this.owner.downloading = false;
                    item.cutoutStencilType = 1;
                    item.progress = 0;
                    item.downloadState = 0;
                    this.owner.downloadProgress = 0;
                    Toast.makeText(this.owner.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                }
                // Runs for every state, so the stencil ends with the value just chosen: 100 after
                // SUCCEEDED and 0 after FAILED.
                item.progress = this.owner.downloadProgress;

                BackgroundGroupAdapter adapter = this.owner.backgroundAdapter;
                int groupIndex = this.groupIndex;
                int itemIndex = this.itemIndex;
                adapter.circleProgress = null;

                // Only itemIndex is checked against the adapter's group list. It picks the group,
                // and groupIndex picks the entry inside it. For example, itemIndex 1 and
                // groupIndex 3 update entry 3 of adapter group 1 and redraw row 1.
                if (adapter.groups != null && itemIndex < adapter.groups.size()) {
                    adapter.ringProgress = item;
                    adapter.highlightItem = groupIndex;
                    adapter.highlightGroup = itemIndex;
                    int progress = item.progress;
                    ((EntryGroup) adapter.groups.get(itemIndex)).entries.get(groupIndex).transform.progress = progress;
                    ((EntryGroup) adapter.groups.get(itemIndex)).entries.get(groupIndex).transform.downloadState = item.downloadState;
                    adapter.notifyItemChanged(itemIndex);
                }
            }
        }
    }
}
