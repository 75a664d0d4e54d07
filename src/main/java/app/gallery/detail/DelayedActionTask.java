/*
 * Runnable that is posted for later and carries out one of two hide actions, chosen by kind. Kind
 * 0 hides the camera detail controls, and any other kind hides the album card of a
 * SelectWithTimeFragment. The fragment must match the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.gallery.detail;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.album.ui.SelectWithTimeFragment;

public final class DelayedActionTask implements Runnable {
    public final int kind;
    public final Fragment fragment;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CameraDetailFragment detailFragment = (CameraDetailFragment) this.fragment;
                // The controls stay up while the screen is locked, paused, being seeked or asked
                // to keep them visible. The hider runs only when all four flags are false.
                if (!detailFragment.isLocked && !detailFragment.isPaused
                        && !detailFragment.isSeeking && !detailFragment.keepControlsVisible) {
                    detailFragment.controlsHider.hide();
                }
                return;
            }
            default: {
                SelectWithTimeFragment albumFragment = (SelectWithTimeFragment) this.fragment;
                View albumCard = albumFragment.mAlbumCard;
                albumCard.setVisibility(8);
                return;
            }
        }
    }

    public DelayedActionTask(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
