/*
 * Runnable that, when run, inserts a font record into the font fragment's database. It does
 * nothing if that database is null.
 */
package app.editor2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.model.VideoItem;

public final class FontSelectRunnable implements Runnable {
    public final FontFragment owner;
    public final VideoItem font;

    public FontSelectRunnable(FontFragment fragment, VideoItem videoItem) {
        this.owner = fragment;
        this.font = videoItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FontFragment fragment = this.owner;
        VideoItem videoItem = this.font;
        int marker = FontFragment.classInitMarker;
        // The database is read when run() executes, so a database set after construction is still
        // used.
        CutoutDatabase database = fragment.database;
        if (database != null) {
            ((DownloadDaoImpl) database).insertFont(videoItem);
        }
    }
}
