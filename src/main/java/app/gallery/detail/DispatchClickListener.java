/*
 * Click listener whose kind picks the action. Kind 0 toggles video playback on the camera detail
 * screen's current page, and any other kind reports a loaded ad to an AdLoadCallback. The target
 * is cast to the type its kind expects.
 */
package app.gallery.detail;

import android.view.View;

import app.ads.AdLoadCallback;
import app.detail.DetailItemFragment;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                CameraDetailFragment fragment = (CameraDetailFragment) this.target;
                DetailItemFragment currentFragment = fragment.getCurrentFragment();
                // With no current page the click does nothing, and the button's selected state is
                // left unchanged.
                if (currentFragment != null) {
                    // The button's selected state tracks playback, so selected means playing.
                    // Clicking a selected button pauses, sets isPaused and clears the selection;
                    // clicking an unselected one plays and selects it.
                    boolean isSelected = view.isSelected();
                    boolean isPaused;
                    if (isSelected) {
                        currentFragment.pauseVideo();
                        isPaused = true;
                    } else {
                        currentFragment.playVideo();
                        isPaused = false;
                    }
                    fragment.isPaused = isPaused;
                    view.setSelected(!isSelected);
                }
                return;
            }
            default: {
                AdLoadCallback adLoadCallback = (AdLoadCallback) this.target;
                // A null callback makes the click a no-op.
                if (adLoadCallback != null) {
                    adLoadCallback.onAdLoaded();
                }
                return;
            }
        }
    }

    public DispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
