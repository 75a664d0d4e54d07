/*
 * Inserts one CutoutStencil through the BackgroundFragment's cutoutDatabase on the thread that
 * runs it. ShopDataObserver uses it for stencils with missing or empty files. It does nothing
 * while cutoutDatabase is null.
 */
package app.editor2;

import app.download.dao.DownloadDaoImpl;
import app.download.model.CutoutStencil;

public final class ShopStencilSaver implements Runnable {
    public final BackgroundFragment owner;
    public final CutoutStencil item;

    public ShopStencilSaver(BackgroundFragment backgroundFragment, CutoutStencil item) {
        this.owner = backgroundFragment;
        this.item = item;
    }

    @Override
    public final void run() {
        if (owner.cutoutDatabase != null) {
            CutoutStencil p = item;
            DownloadDaoImpl dao = (DownloadDaoImpl) owner.cutoutDatabase;
            dao.insertCutoutStencil(p);
        }
    }
}
