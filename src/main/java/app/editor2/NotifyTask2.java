/*
 * Runnable that, when run, inserts one background photo record into the shop fragment's
 * repository. It does nothing if that repository is null.
 */
package app.editor2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.model.PhotoItem;

public final class NotifyTask2 implements Runnable {
    public final PhotoItem item;
    public final ShopFragment owner;

    public NotifyTask2(ShopFragment owner, PhotoItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShopFragment shopFragment = this.owner;
        PhotoItem photoItem = this.item;
        // The repository is read when run() executes, not when the task is built.
        CutoutDatabase repository = shopFragment.repository;
        if (repository != null) {
            ((DownloadDaoImpl) repository).insertCutoutBackground(photoItem);
        }
    }
}
