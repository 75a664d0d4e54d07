/*
 * Dialog button listener that closes the dialog it belongs to when clicked; the video error dialog
 * uses it for its OK button.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = GalleryVideoView.STATE_IDLE;
        // A null dialog is ignored rather than dereferenced.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
