package app.album.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final SelectListFragment host;

    public MediaScanListener(SelectListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The path and uri are ignored, so every completed scan triggers the same full album list
        // reload.
        SelectListFragment.Companion.reloadAlbumList(this.host);
    }
}
