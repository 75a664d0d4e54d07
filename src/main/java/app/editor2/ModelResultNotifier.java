/*
 * Runnable that stores one PhotoItem through the fragment's shopRepository by calling
 * insertCutoutBackground, reading the repository when run rather than when built. If the
 * repository is still null then, the item is dropped.
 */
package app.editor2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.model.PhotoItem;

public final class ModelResultNotifier implements Runnable {

    public final GroupBackgroundFragment fragment;
    public final PhotoItem result;

    public ModelResultNotifier(GroupBackgroundFragment shopFragment, PhotoItem photoItem) {
        this.fragment = shopFragment;
        this.result = photoItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GroupBackgroundFragment cutoutBackgroundFragment = this.fragment;
        CutoutDatabase shopRepository = cutoutBackgroundFragment.shopRepository;
        if (shopRepository != null) {
            // The repository must be a DownloadDaoImpl; any other CutoutDatabase fails the cast
            // with a ClassCastException.
            PhotoItem photoItem = this.result;
            ((DownloadDaoImpl) shopRepository).insertCutoutBackground(photoItem);
        }
    }
}
