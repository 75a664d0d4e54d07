/*
 * Follows one font download's WorkManager state. The font item's fields are used as status:
 * duration is 1 while running, 2 on success and 0 on failure, and position holds the progress
 * percent. The fragment's progress and downloading flag are updated to match. On every update the
 * adapter row at the observed position is redrawn. On success, the row of the same-named font in
 * the fragment's list is also redrawn.
 */
package app.editor2;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.adapter.FontAdapter;
import app.download.model.VideoItem;
import kotlin.jvm.internal.Intrinsics;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.Iterator;

public final class WorkProgressObserver implements Observer {
    public final VideoItem font;
    public final FontFragment owner;
    /**
     * Adapter row that is redrawn at the end of every update.
     */
    public final int position;

    public WorkProgressObserver(VideoItem videoItem, FontFragment fragment, int i) {
        this.font = videoItem;
        this.owner = fragment;
        this.position = i;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        VideoItem photoItem = this.font;
        FontFragment fragment = this.owner;
        int i = this.position;
        WorkInfo workInfo = (WorkInfo) obj;
        int marker = FontFragment.classInitMarker;
        // A null WorkInfo throws here instead of being skipped.
        Intrinsics.checkNotNull(workInfo);
        Data progress = workInfo.getProgress();
        if (photoItem != null) {
            // The item's stored progress is the starting value. States other than running,
            // succeeded and failed therefore write the same number back at the end.
            fragment.downloadProgress = photoItem.position;
            int ordinal = workInfo.getState().ordinal();
            // Ordinal 1 is RUNNING; the progress comes from "key-download-progress" and is 0 when
            // that key is missing.
            if (ordinal == 1) {
                fragment.isDownloading = true;
                fragment.downloadProgress = progress.getInt("key-download-progress", 0);
                photoItem.duration = 1;
            } else if (ordinal == 2) {
                fragment.isDownloading = false;
                fragment.downloadProgress = 100;
                photoItem.videoWidth = 0;
                photoItem.duration = 2;
                VideoItem matchedItem = photoItem;
                Iterator it = fragment.fontList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        VideoItem videoItem = (VideoItem) it.next();
                        if (videoItem.name.equals(photoItem.name)) {
                            matchedItem = videoItem;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // The displayed list is refilled from fontList before that row is redrawn.
                fragment.displayedFonts.clear();
                fragment.displayedFonts.addAll(fragment.fontList);
                FontAdapter fontAdapter = fragment.fontAdapter;
                Intrinsics.checkNotNull(fontAdapter);
                int size = fragment.fontList.size();
                int i2 = 0;
                int i3 = 0;
                while (true) {
                    if (i3 >= size) {
                        break;
                    } else if (((VideoItem) fragment.fontList.get(i3)).name.equals(photoItem.name)) {
                        i2 = i3;
                        break;
                    } else {
                        i3++;
                    }
                }
                fontAdapter.updateItem(matchedItem, i2);
            } else if (ordinal == 3) {
                fragment.isDownloading = false;
                photoItem.videoWidth = 1;
                photoItem.position = 0;
                photoItem.duration = 0;
                fragment.downloadProgress = 0;
                Toast.makeText(fragment.getActivity(), "Download failed ", 0).show();
            }
            // For example, a running update with progress 40 sets position to 40 and redraws this
            // observer's row.
            photoItem.position = fragment.downloadProgress;
            FontAdapter fontAdapter2 = fragment.fontAdapter;
            Intrinsics.checkNotNull(fontAdapter2);
            fontAdapter2.updateItem(photoItem, i);
        }
    }
}
