/*
 * Runnable that saves one PhotoItem via insertCutoutBackground on the fragment's shopRepository,
 * looked up only when run. A null repository at that moment means the item is silently skipped.
 */
package app.editor2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.model.PhotoItem;

public final class ModelResultRunnable implements Runnable {
    public final GroupBackgroundFragment fragment;
    public final PhotoItem result;

    public ModelResultRunnable(GroupBackgroundFragment shopFragment, PhotoItem photoItem) {
        this.fragment = shopFragment;
        this.result = photoItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GroupBackgroundFragment cutoutBackgroundFragment = this.fragment;
        CutoutDatabase shopRepository = cutoutBackgroundFragment.shopRepository;
        if (shopRepository != null) {
            // Works only when the repository is a DownloadDaoImpl; another CutoutDatabase type
            // makes the cast throw ClassCastException.
            PhotoItem photoItem = this.result;
            ((DownloadDaoImpl) shopRepository).insertCutoutBackground(photoItem);
        }
    }
}
