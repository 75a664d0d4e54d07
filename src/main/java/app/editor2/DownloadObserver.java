/*
 * Mirrors one WorkManager download job onto a background item. Each WorkInfo update rewrites the
 * PhotoItem's progress and status fields in the fragment's own list. It then copies the same two
 * values into the matching entry of the fragment's BackgroundGroupAdapter and refreshes that group
 * row. The observer is bound at construction to one item index and one group index, and the item
 * index is used in both lists, so both must hold that entry.
 */
package app.editor2;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import app.adapter.BackgroundGroupAdapter;
import app.download.model.PhotoItem;
import app.editor.model.EntryGroup;
import app.editor.model.LayerState;

import java.util.ArrayList;
import java.util.List;

public final class DownloadObserver implements Observer {

  public final BackgroundFragment fragment;

  public final int groupPosition;

  public final int itemPosition;

  public final List items;

  public DownloadObserver(BackgroundFragment backgroundFragment, List<LayerState> list, int itemPosition, int groupPosition) {
    this.fragment = backgroundFragment;
    this.items = list;
    this.itemPosition = itemPosition;
    this.groupPosition = groupPosition;
  }

  @Override
  public final void onChanged(Object obj) {
    BackgroundFragment backgroundFragment = this.fragment;
    List<LayerState> list = this.items;
    int itemIndex = this.itemPosition;
    int groupIndex = this.groupPosition;
    WorkInfo workInfo = (WorkInfo) obj;
    Data progress = workInfo.getProgress();
    if (progress != null) {
      if (list != null && itemIndex < list.size()) {
        LayerState bgItem = list.get(itemIndex);
        PhotoItem tSticker = bgItem.textStyle;
        if (tSticker != null) {
          // Starts from the stored progress, so states other than the three handled below, such as
          // enqueued, leave it unchanged.
          backgroundFragment.downloadProgress = tSticker.scrollX;
          WorkInfo.State state = workInfo.getState();
          if (state == WorkInfo.State.SUCCEEDED) {
            backgroundFragment.downloadProgress = 100;
            // scrollY carries the status that is later copied into the adapter: 2 after success, 1
            // while running, 0 after failure.
            tSticker.width = 0;
            tSticker.scrollY = 2;
          } else if (state == WorkInfo.State.RUNNING) {
            backgroundFragment.downloading = true;
            // Progress comes from the worker's "key-download-progress" int, or 0 when that key is
            // absent.
            backgroundFragment.downloadProgress = progress.getInt("key-download-progress", 0);
            tSticker.scrollY = 1;
          } else if (state == WorkInfo.State.FAILED) {
            backgroundFragment.downloading = false;
            tSticker.width = 1;
            tSticker.scrollX = 0;
            tSticker.scrollY = 0;
            backgroundFragment.downloadProgress = 0;
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(backgroundFragment.getActivity(), "Download failed ", 0).show();
          }
          // Written after the branch so that every state, including unhandled ones, stores the
          // fragment's current progress on the item.
          tSticker.scrollX = backgroundFragment.downloadProgress;
          BackgroundGroupAdapter backgroundAdapter = backgroundFragment.backgroundAdapter;
          backgroundAdapter.ringProgress = null;
          ArrayList<EntryGroup> arrayList = backgroundAdapter.groups;
          // Only the group index is range-checked; entries.get(itemIndex) below throws if that
          // group holds fewer entries.
          if (arrayList != null && groupIndex < arrayList.size()) {
            backgroundAdapter.highlightGroup = groupIndex;
            backgroundAdapter.circleProgress = tSticker;
            backgroundAdapter.highlightItem = itemIndex;
            int scrollX = tSticker.scrollX;
            ((LayerState) ((EntryGroup) arrayList.get(groupIndex)).entries.get(itemIndex)).textStyle.scrollX = scrollX;
            ((LayerState) ((EntryGroup) arrayList.get(groupIndex)).entries.get(itemIndex)).textStyle.scrollY = tSticker.scrollY;
            // Refreshes the whole group row, because the adapter addresses its rows by group.
            backgroundAdapter.notifyItemChanged(groupIndex);
          }
        }
      }
    }
  }
}
