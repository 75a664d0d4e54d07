/*
 * Runnable that, when run, inserts one stencil record into the shop fragment's repository. It does
 * nothing if that repository is null.
 */
package app.editor2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.model.CutoutStencil;

public final class EdgeNotifyTask2 implements Runnable {
    public final CutoutStencil item;
    public final ShopFragment owner;

    public EdgeNotifyTask2(ShopFragment owner, CutoutStencil item) {
        this.owner = owner;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShopFragment shopFragment = this.owner;
        CutoutStencil cutoutStencil = this.item;
        // The repository is read when run() executes, not when the task is built.
        CutoutDatabase repository = shopFragment.repository;
        if (repository != null) {
            ((DownloadDaoImpl) repository).insertCutoutStencil(cutoutStencil);
        }
    }
}
