/*
 * Handles each new stencil list for one group. It checks every stencil of type 2 against its local
 * files. When a path is empty or a file is missing or zero-length, the stencil is reset to type 1
 * with progress and downloadState 0, its leftover files are deleted, and it is saved on a new
 * thread. It then rebuilds the GroupStencilFragment's items with isHot stencils first and refills
 * the stencil adapter from that list.
 */
package app.editor2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.adapter.GroupStencilAdapter;
import app.download.model.CutoutStencil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GroupDataObserver implements Observer {
    public final GroupStencilFragment owner;

    public GroupDataObserver(GroupStencilFragment groupStencilFragment) {
        this.owner = groupStencilFragment;
    }

    @Override
    public final void onChanged(Object o) {
        List stencils = (List) o;
        if (stencils != null) {
            // Items marked 2 whose files are missing are reset to 1 and saved again.
            for (int i = 0; i < stencils.size(); i++) {
                CutoutStencil item = (CutoutStencil) stencils.get(i);

                if (item.cutoutStencilType == 2) {
                    // Only the cover and background paths are tested here. An empty thumb path
                    // alone falls through to the file checks below, where new File("") fails
                    // exists().
                    if (TextUtils.isEmpty(item.cutoutCoverLocalPath) || TextUtils.isEmpty(item.cutoutBackgroundLocalPath)) {
                        item.cutoutStencilType = 1;
                        item.progress = 0;
                        item.downloadState = 0;

                        // In this branch the files at non-empty paths are deleted, but the path
                        // strings stay on the item.
                        if (!TextUtils.isEmpty(item.cutoutCoverLocalPath)) {
                            File locFile = new File(item.cutoutCoverLocalPath);
                            locFile.delete();
                        }

                        if (!TextUtils.isEmpty(item.cutoutBackgroundLocalPath)) {
                            File cutoutFile = new File(item.cutoutBackgroundLocalPath);
                            cutoutFile.delete();
                        }

                        if (!TextUtils.isEmpty(item.cutoutThumbLocalPath)) {
                            File stencilFile = new File(item.cutoutThumbLocalPath);
                            stencilFile.delete();
                        }

                        // onChanged runs on the main thread, so the database insert is moved to
                        // its own thread.
                        Thread task = new Thread(new GroupStencilSaverAlt(owner, item));
                        task.start();
                    } else {
                        File locFile = new File(item.cutoutCoverLocalPath);
                        File cutoutFile = new File(item.cutoutBackgroundLocalPath);
                        File stencilFile = new File(item.cutoutThumbLocalPath);

                        // For example, a 10-byte cover, a 0-byte background and a present thumb
                        // pass this test. Only the background is then deleted and its path set to
                        // "".
                        if (!locFile.exists() || locFile.length() == 0L || !cutoutFile.exists() || cutoutFile.length() == 0L || !stencilFile.exists() || stencilFile.length() == 0L) {
                            item.cutoutStencilType = 1;
                            item.progress = 0;
                            item.downloadState = 0;

                            // Each file is judged on its own, so intact files and their paths are
                            // kept.
                            if (!locFile.exists() || locFile.length() == 0L) {
                                locFile.delete();
                                item.cutoutCoverLocalPath = "";
                            }

                            if (!cutoutFile.exists() || cutoutFile.length() == 0L) {
                                cutoutFile.delete();
                                item.cutoutBackgroundLocalPath = "";
                            }

                            if (!stencilFile.exists() || stencilFile.length() == 0L) {
                                stencilFile.delete();
                                item.cutoutThumbLocalPath = "";
                            }

                            // GroupStencilSaver is used for file problems, while
                            // GroupStencilSaverAlt handles empty paths; both do the same insert.
                            Thread task = new Thread(new GroupStencilSaver(owner, item));
                            task.start();
                        }
                    }
                }
            }

            if (this.owner.items != null) {
                List<CutoutStencil> downloaded = new ArrayList<>();
                List<CutoutStencil> notDownloaded = new ArrayList<>();

                // This is a stable partition that keeps relative order within each part. For
                // example, [A, B(hot), C] becomes [B, A, C].
                for (CutoutStencil keyset : (List<CutoutStencil>) stencils) {
                    if (keyset.isHot) {
                        downloaded.add(keyset);
                    } else {
                        notDownloaded.add(keyset);
                    }
                }

                // items is cleared and refilled in place, because other code reads this same list
                // object by reference.
                this.owner.items.clear();
                this.owner.items.addAll(downloaded);
                this.owner.items.addAll(notDownloaded);
            }
            GroupStencilAdapter adapter = this.owner.stencilAdapter;
            ArrayList list = this.owner.items;

            // An empty list also clears the adapter, so rows shown earlier are removed.
            if (list != null) {
                adapter.items.clear();
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
