/*
 * Inserts one PhotoItem through the BackgroundFragment's cutoutDatabase on the thread that runs
 * it, and does nothing while that field is null.
 */
package app.editor2;

import app.download.dao.DownloadDaoImpl;
import app.download.model.PhotoItem;

public final class ShopBackgroundSaver implements Runnable {
    public final BackgroundFragment owner;
    public final PhotoItem item;

    public ShopBackgroundSaver(BackgroundFragment backgroundFragment, PhotoItem info) {
        this.owner = backgroundFragment;
        this.item = info;
    }

    @Override
    public final void run() {
        if (owner.cutoutDatabase != null) {
            PhotoItem p = item;
            // Assumes cutoutDatabase is a DownloadDaoImpl; any other implementation fails this
            // cast.
            DownloadDaoImpl dao = (DownloadDaoImpl) owner.cutoutDatabase;
            dao.insertCutoutBackground(p);
        }
    }
}
