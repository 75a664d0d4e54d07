/*
 * Touch listener for the video time area of the camera detail screen. A finger down pauses
 * playback, shows the time layout and marks the screen as seeking. A finger up posts a
 * DispatchRunnable of kind 1 to run one second later.
 */
package app.gallery.detail;

import android.view.MotionEvent;
import android.view.View;

import app.common.DispatchRunnable;
import app.detail.DetailItemFragment;

public final class VideoTimeTouchListener implements View.OnTouchListener {
    public final CameraDetailFragment fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CameraDetailFragment fragment = this.fragment;
        int actionMasked = motionEvent.getActionMasked();
        // Only ACTION_DOWN (0) and ACTION_UP (1) are handled; moves and all other actions pass
        // through with no change.
        if (actionMasked != 0) {
            if (actionMasked == 1) {
                View timeLayout = fragment.mVideoTimeLayout;
                timeLayout.postDelayed(new DispatchRunnable(1, fragment), 1000L);
            }
        } else {
            // wasPaused keeps whether playback was paused before this touch, because isPaused is
            // forced to true below.
            fragment.wasPaused = fragment.isPaused;
            View timeLayout = fragment.mVideoTimeLayout;
            timeLayout.setVisibility(0);
            DetailItemFragment currentFragment = fragment.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.pauseVideo();
            }
            View playBtn = fragment.mPlayBtn;
            playBtn.setSelected(false);
            fragment.isSeeking = true;
            fragment.isPaused = true;
        }
        // Returning false leaves the touch for the view's own handling as well.
        return false;
    }

    public VideoTimeTouchListener(CameraDetailFragment fragment) {
        this.fragment = fragment;
    }
}
