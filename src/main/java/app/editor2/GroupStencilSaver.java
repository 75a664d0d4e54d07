/*
 * Inserts one CutoutStencil through the GroupStencilFragment's DAO on the thread that runs it, and
 * does nothing while repository is null.
 */
package app.editor2;

import app.download.dao.DownloadDaoImpl;
import app.download.model.CutoutStencil;

public final class GroupStencilSaver implements Runnable {
    public final CutoutStencil item;
    public final GroupStencilFragment owner;

    public GroupStencilSaver(GroupStencilFragment GroupStencilFragment, CutoutStencil item) {
        this.owner = GroupStencilFragment;
        this.item = item;
    }

    @Override
    public final void run() {
        if (owner.repository != null) {
            CutoutStencil p = item;
            // Assumes the DAO from DownloadDatabaseHolder is a DownloadDaoImpl; any other
            // implementation fails this cast.
            DownloadDaoImpl dao = (DownloadDaoImpl) owner.repository;
            dao.insertCutoutStencil(p);
        }
    }
}
