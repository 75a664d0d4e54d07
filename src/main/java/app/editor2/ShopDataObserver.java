/*
 * Handles each new stencil list delivered to BackgroundFragment. It resets type-2 stencils whose
 * local paths are empty or whose files are missing or zero-length to type 1 with progress and
 * downloadState 0. It deletes their leftovers and saves them on a new thread. It then refills the
 * fragment's stencilImages with isHot stencils first, counts deliveries in loadCount, and starts a
 * BackgroundDataLoader over imageBackgrounds only on some calls.
 */
package app.editor2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.download.model.CutoutStencil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShopDataObserver implements Observer {
    public final BackgroundFragment owner;

    public ShopDataObserver(BackgroundFragment backgroundFragment) {
        this.owner = backgroundFragment;
    }

    @Override
    public final void onChanged(Object o) {
        List stencils = (List) o;

        if (stencils != null) {
            // Counted before any other work, so even an empty list moves the count toward the
            // reload.
            owner.loadCount += 1;
            // Items marked 2 whose files are missing are reset to 1 and saved again.
            for (int i = 0; i < stencils.size(); i++) {
                CutoutStencil item = (CutoutStencil) stencils.get(i);

                if (item.cutoutStencilType == 2) {
                    // Unlike the group observer, an empty thumb path also selects this branch, so
                    // all three paths must be set before any file is tested.
                    if (TextUtils.isEmpty(item.cutoutCoverLocalPath) || TextUtils.isEmpty(item.cutoutBackgroundLocalPath) || TextUtils.isEmpty(item.cutoutThumbLocalPath)) {
                        item.cutoutStencilType = 1;
                        item.progress = 0;
                        item.downloadState = 0;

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

                        // onChanged runs on the main thread, so the insert is moved to its own
                        // thread.
                        Thread task = new Thread(new ShopStencilSaverAlt(owner, item));
                        task.start();
                    } else {
                        File locFile = new File(item.cutoutCoverLocalPath);
                        File cutoutFile = new File(item.cutoutBackgroundLocalPath);
                        File stencilFile = new File(item.cutoutThumbLocalPath);

                        // For example, if only the thumb file is missing, the item is reset, the
                        // thumb path becomes "", and the cover and background files are kept.
                        if (!locFile.exists() || locFile.length() == 0L || !cutoutFile.exists() || cutoutFile.length() == 0L || !stencilFile.exists() || stencilFile.length() == 0L) {
                            item.cutoutStencilType = 1;
                            item.progress = 0;
                            item.downloadState = 0;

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

                            Thread task = new Thread(new ShopStencilSaver(owner, item));
                            task.start();
                        }
                    }
                }
            }

            List<CutoutStencil> downloaded = new ArrayList<>();
            List<CutoutStencil> notDownloaded = new ArrayList<>();

            // This is a stable partition with hot stencils first. For example, [A, B(hot), C]
            // becomes [B, A, C].
            for (CutoutStencil keyset : (List<CutoutStencil>) stencils) {
                if (keyset.isHot) {
                    downloaded.add(keyset);
                } else {
                    notDownloaded.add(keyset);
                }
            }
            // stencilImages is replaced in full on each delivery, never merged.
            owner.stencilImages.clear();
            owner.stencilImages.addAll(downloaded);
            owner.stencilImages.addAll(notDownloaded);

            // Starting from 0, the first delivery makes loadCount 1 and loads only if a flag is
            // set. The second makes it 2, starts the loader and resets the count to 0.
            if (owner.loadCount == 2 || owner.needsRefresh || owner.downloading) {
                owner.loadCount = 0;
                owner.needsRefresh = false;
                // needsRefresh is cleared here but downloading is not, so while downloading stays
                // true every delivery starts another load.
                owner.new BackgroundDataLoader().execute(new List[]{owner.imageBackgrounds});
            }
        }
    }
}
