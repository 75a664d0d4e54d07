/*
 * Media scanner completion callback that ignores its result; onSaveFailed passes it when
 * rescanning a deleted file.
 */
package app.editor2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
    }
}
