/*
 * Serves as one click listener for two hosts, chosen by type: 0 toggles video playback on a
 * DetailSelectFragment's current page, and any other value confirms and then cancels a
 * MessageDialog.
 */
package app.detail;

import android.view.View;

import app.dialog.MessageDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    /**
     * Holds the host under a shared interface type; onClick casts it to the class that the type
     * expects, so a mismatched pair throws ClassCastException.
     */
    public final View.OnCreateContextMenuListener listener;

    public ClickDispatcher(View.OnCreateContextMenuListener onCreateContextMenuListener, int type) {
        this.type = type;
        this.listener = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View it) {
        switch (this.type) {
            case 0:
                DetailSelectFragment fragment = (DetailSelectFragment) this.listener;
                int selectMode = DetailSelectFragment.DEFAULT_SELECT_MODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                DetailItemFragment currentFragment = fragment.getCurrentFragment();
                // With no current page the click does nothing, and the selected state stays as it
                // is.
                if (currentFragment != null) {
                    boolean isSelected = it.isSelected();
                    // The view's selected state tracks playback: a selected view pauses and an
                    // unselected one plays, then the flag flips, so a first click on an unselected
                    // button starts the video.
                    if (isSelected) {
                        currentFragment.pauseVideo();
                    } else {
                        currentFragment.playVideo();
                    }
                    it.setSelected(!isSelected);
                    return;
                }
                return;
            default:
                MessageDialog dialog = (MessageDialog) this.listener;
                int flags = MessageDialog.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.onConfirm();
                dialog.cancel();
                return;
        }
    }

}
